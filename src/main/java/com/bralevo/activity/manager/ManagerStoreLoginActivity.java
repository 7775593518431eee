/*
 * Login screen with one account and password pair and two buttons. The business button posts to
 * apisc/agentlogin through HttpRequest, and the agent button posts to api/yhblogin through
 * HttpUtils. Both paths first store the typed account and password in UserDataCache, which
 * initData reads on the next start to prefill the fields. On success each path caches the returned
 * login info and its own copy of the credentials, opens its management activity and finishes this
 * one; on failure it shows the server message as a toast. onCreate runs initView before
 * setListener and initData, because both use the views it finds.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.welterex.activity.AgentManagementActivity;
import com.welterex.bean.YhbLoginBean;
import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class ManagerStoreLoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView centerText;
    private EditText userNameText;
    private EditText userPassWordText;
    private Button businessLoginBtn,agentLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_managerlogin);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        backLayout = findView(com.ntsshop.huigouwanjia.R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        centerText = findView(com.ntsshop.huigouwanjia.R.id.centerText);
        userNameText = findView(com.ntsshop.huigouwanjia.R.id.userNameText);
        userPassWordText = findView(R.id.userPassWordText);
        businessLoginBtn = findView(R.id.businessLoginBtn);
        agentLoginBtn = findView(R.id.agentLoginBtn);

    }

    private void setListener() {
        backLayout.setOnClickListener(this);
        businessLoginBtn.setOnClickListener(this);
        agentLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // finish() does not return at once, but the comparisons below cannot match backLayout, so
        // nothing else runs for it.
        if (v == backLayout) {
            finish();
        }
        if (v==agentLoginBtn){
            // The agent path only checks that each field is non-empty, using that field's hint as
            // the message; whitespace-only input passes here, while the business path below trims
            // before checking.
            if (TextUtils.isEmpty(userNameText.getText())) {
                ToastHelper.INSTANCE.shortToast(context,userNameText.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(userPassWordText.getText())){
                ToastHelper.INSTANCE.shortToast(context,userPassWordText.getHint().toString());
                return;
            }
            requestYhbLogin(userNameText.getText().toString(),userPassWordText.getText().toString());
        }
        if (v == businessLoginBtn) {
            if ("".equals(userNameText.getText().toString().trim()) || "".equals(userPassWordText.getText().toString().trim())) {
                ToastHelper.INSTANCE.shortToast(context, "请将账号密码补全...");
            } else {
                //检查网络
                if (NetworkInfoUtil.isAvailable()) {
                    managerLogin();
                } else {
                    ToastHelper.INSTANCE.shortToast(context, "请先检查网络在重试");
                }
            }
        }
    }

    private void initData() {
        centerText.setText("商家代理登录");
        // Each field is prefilled only when its cached value is non-empty, so a missing cache
        // leaves the layout's defaults.
        if (!TextUtils.isEmpty(UserDataCache.getSingle().getLoginAccount())) {
            userNameText.setText(UserDataCache.getSingle().getLoginAccount());
        }
        if (!TextUtils.isEmpty(UserDataCache.getSingle().getLoginPassword())) {
            userPassWordText.setText(UserDataCache.getSingle().getLoginPassword());
        }
    }
    /**
     * 登录方法
     */
    private void managerLogin() {
        Map<String, String> map = new HashMap<String, String>();
        // The values are read untrimmed, though the check in onClick trimmed them, so surrounding
        // spaces are sent and cached as typed.
        final String mzAccount = userNameText.getText().toString();
        final String mzPassword = userPassWordText.getText().toString();

        map.put("agentname", mzAccount);
        map.put("password", mzPassword);
        //设置缓存账号密码
        UserDataCache.getSingle().setLoginAccount(mzAccount);
        UserDataCache.getSingle().setLoginPassword(mzPassword);
        showProgressDialog("正在登录中....请稍后");
        HttpRequest.getSingle().post("apisc/agentlogin", map, BusinessLoginInfo.class, new HttpCallBackListener<BusinessLoginInfo>() {
            @Override
            public void onBack(HttpResult<BusinessLoginInfo> result) {
                // The progress dialog shown above is dismissed first for every result, success or
                // failure.
                cancelProgressDialog();
                // This endpoint signals success with errcode 0, whereas the agent endpoint below
                // uses 200.
                if (result.errcode == 0) {
                    //登录成功
                    BusinessLoginInfo data = result.data;
                    UserDataCache.getSingle().setBusinessLoginInfo(data);
                    //商家账号密码缓存
                    UserDataCache.getSingle().setMzAccount(mzAccount);
                    UserDataCache.getSingle().setMzPassword(mzPassword);
                    //跳到商家管理界面
                    startActivity(new Intent(context, SailsManagerActivity.class));
                    // Finishing after starting the next screen removes the login form from the
                    // back stack.
                    finish();
                } else {
                    ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                }
            }
        });
    }

    /*
     *代理商登录
     */
    private void requestYhbLogin(final String userName, final String passWord) {
        // As in managerLogin, the credentials are cached before the request, so they survive a
        // failed login.
        UserDataCache.getSingle().setLoginAccount(userName);
        UserDataCache.getSingle().setLoginPassword(passWord);
        HashMap<String, String> param = new HashMap<>();
        param.put("username", userName);
        param.put("password", passWord);
        // The URL is the tk_url string resource with api/yhblogin appended; the two leading string
        // resources and the trailing 1 and true are passed to HttpUtils as given.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), JmApp.appContext.getString(R.string.tk_url) + "api/yhblogin", param, context, YhbLoginBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                // Only an HttpResultNew whose what is 1 is handled; any other result type or what
                // value gives no toast and no navigation. Within it, errcode 200 is success, and
                // any other code shows getMsg.
                if (result instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) result;
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            YhbLoginBean data = (YhbLoginBean) hrn.getData();
                            //缓存用户登录信息
                            UserDataCache.getSingle().setAgentLoginInfo(data);
                            //缓存用户登录账号
                            UserDataCache.getSingle().setAgentAccount(userName);
                            //缓存用户登录密码
                            UserDataCache.getSingle().setAgentPassword(passWord);
                            //跳转到代理管理界面
                            startActivity(new Intent(context, AgentManagementActivity.class));
                            finish();
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);

    }
}
