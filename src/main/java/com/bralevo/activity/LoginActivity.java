/*
 * Runs the phone-number login screen and the chain of server calls that ends in opening
 * MainActivity. A click on the login button passes local checks, then doLogin posts the number and
 * the cached password. On success, doLogin caches the user and calls register, which calls
 * newLogin on success; newLogin stores the token and config in preferences and replaces this
 * screen with MainActivity. An error code of 2 from the first call sends the user to
 * ValidateActivity through doCheckCode instead. A static reference to the live instance is set in
 * onCreate and cleared in onDestroy.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.util.Utility;
import com.bralavik.bean.LoginBean;
import com.utils.PermissionsHelper;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A login screen that offers login via phone number.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";


    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press is always more than 2000 ms later and only shows the toast.
     */
    private long exitTime = 0;
    private CheckBox mCheckBox;
    /**
     * Policy text with two clickable URL spans added in onCreate.
     */
    SpannableString spannableString;
    /**
     * Trimmed number from the last login attempt, set just before doLogin is called.
     */
    public String phone = "";

    /**
     * Points at the live instance so other code can reach it; onDestroy resets it only if it still
     * points at the instance being destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static LoginActivity loginActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Must be set before any other code reads the static reference while this screen is shown.
        loginActivity = this;

        setTitleLayoutImage(findView(com.ntsshop.huigouwanjia.R.id.rootTopLayout), context, R.drawable.title_bar_bg);

        // Set up the login form.
        mEtNumber = findView(R.id.editname);

        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.free_regist).setOnClickListener(this);
        findViewById(R.id.quick_recharge).setOnClickListener(this);

        setMidTitle(getString(R.string.login_title));

        mCheckBox = findView(R.id.login_checkbox);
        TextView tvPolicy = findView(R.id.login_text_policy);

        // Span offsets are character positions in the layout's policy text: characters 8 to 11 and
        // 13 to 16 (end index exclusive). They only line up if that text keeps its current wording
        // and length.
        spannableString = new SpannableString(tvPolicy.getText().toString());
        // Both links share the API domain and package id and differ only in the final "type" path
        // segment ("login" versus "private").
        String service = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/login";
        spannableString.setSpan(new URLSpan(service), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String private_policy = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/private";
        spannableString.setSpan(new URLSpan(private_policy), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPolicy.setText(spannableString);
        // Without LinkMovementMethod the URL spans are drawn but taps on them do nothing.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance that is destroyed late from clearing the
        // reference to a newer one.
        if (loginActivity == this) {
            loginActivity = null;
        }
    }

    /**
     * Two back presses within 2000 ms finish the screen and end the process; a single press only
     * shows a toast. Repeated key events from a held key (repeat count above 0) fall through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {

                // Example: a press at t=10000 with exitTime 0 gives 10000 > 2000, so the toast
                // shows and exitTime becomes 10000. A second press at 11500 gives 1500, which is
                // not above 2000, so the app exits.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastHelper.INSTANCE.shortToast(getApplicationContext(), "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the window resizes for the keyboard and asks for it to be shown, so the number
        // field is ready for typing. onPause switches back to pan mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:// 登录
                // Checks run in order and stop at the first failure: agreement checkbox, network,
                // then number length. No request is sent unless all three pass.
                if (!mCheckBox.isChecked()) {
                    ToastHelper.INSTANCE.shortToast(context, "您需要阅读并同意用户协议。");
                    return;
                }

                if (!NetworkInfoUtil.isAvailable()) {
                    ToastHelper.INSTANCE.shortToast(context, "世界上最遥远的距离就是没有网络");
                    return;
                }

                // The length test uses the untrimmed field, so surrounding spaces count toward the
                // 11 characters, while the value sent is trimmed.
                if (TextUtils.isEmpty(mEtNumber.getText().toString()) || mEtNumber.length() < 11) {
                    ToastHelper.INSTANCE.shortToast(context, "请输入一个正确的手机号码");
                    return;
                }

                Utility.hideKeyboard(this, mEtNumber);

                String username = mEtNumber.getText().toString().trim();
                // The password is not typed on this screen; it comes from the user cache and may
                // be whatever was stored by a previous login.
                String password = UserDataCache.getSingle().getPassword();
                phone = username;
                doLogin(context, username, password);
                break;
            case R.id.free_regist:// 注册
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.quick_recharge:// 第三方通道充值
                Intent intent = new Intent(context, RechargeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The activity argument must be a BaseActivity, because the callback casts it to cancel the
     * progress dialog. Toasts use this screen's context, not the argument. The field "mode" is
     * always sent as "0".
     */
    public void doLogin(final Activity activity, final String username, final String password) {
        showProgressDialog("正在登录中......");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("mode", "0");

        HttpRequest.getSingle().post("apisc/loginStep1", paramsMap, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> result) {
                ((BaseActivity) activity).cancelProgressDialog();
                // Error code 0 means success, 2 means the phone needs verification, and any other
                // code only shows the server message.
                if (result.errcode == 0) {
                    UserLoginBean userInfo = result.data;

                    // User info, account and password are cached before register runs. newLogin
                    // later returns early if the cached account is null.
                    UserDataCache.getSingle().setUserInfo(userInfo, result.text);
                    UserDataCache.getSingle().setAccount(username);
                    UserDataCache.getSingle().setPassword(password);

                    register(username);
                } else if (result.errcode == 2) {
                    //to verify phone
                    ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                    // The same server message is shown as a toast and also passed to
                    // ValidateActivity as the "prompt" extra.
                    doCheckCode(result, activity, username);
                } else
                    ToastHelper.INSTANCE.shortToast(context, result.errmsg);
            }
        });
    }

    /**
     * Reads "type" and "setp" from the raw response JSON and forwards them, with the number and
     * message, to ValidateActivity. A missing key becomes the string "null" through
     * String.valueOf.
     */
    public static void doCheckCode(HttpResult result, Activity activity, String phone) {

        HashMap data = JSON.parseObject(result.text, HashMap.class);
        String type = String.valueOf(data.get("type"));
        String setp = String.valueOf(data.get("setp"));

        Intent intent = new Intent(activity, ValidateActivity.class);
        intent.putExtra("number", phone);
        intent.putExtra("type", type);
        intent.putExtra("setp", setp);
        intent.putExtra("prompt", result.errmsg);
        activity.startActivity(intent);
    }

    /**
     * Number input field; onCreate assigns it and onClick reads it.
     */
    private EditText mEtNumber;

    /**
     * Last step of the chain: fetches the account config, stores token, "led" and the serialized
     * app config in preferences, then opens MainActivity and finishes this screen. Results whose
     * "what" is not 1, or with null data, do nothing visible.
     */
    public void newLogin(final String username) {
        if (UserDataCache.getSingle().getAccount() == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("n_username", username);
        // The device id is sent only when phone-state permission is granted; otherwise an empty
        // string is sent.
        params.put("n_imei", (PermissionsHelper.INSTANCE.isHasPhoneStatePermission(context) ? DeviceUtil.getInstance().getUniqueSign() : ""));

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), getString(R.string.tk_url) + "api/getconfig", params, context, LoginBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) model;
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                LoginBean mListBean = (LoginBean) hrn.getData();
                                PreferenceUtils.setPrefString(context, "token", mListBean.getToken());
                                PreferenceUtils.setPrefString(context, "led", mListBean.getApp_config().getLed());
                                PreferenceUtils.setPrefString(context, "userInfo", new Gson().toJson(mListBean.getApp_config()));
                                // MainActivity starts only after all three preference values are
                                // written, so its tabs can read them.
                                startActivity(new Intent(context, MainActivity.class));
                                finish();
                            }
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * Second step, called from doLogin's success branch: posts the number to the register endpoint
     * with empty token and recommender fields. On code 200 it calls newLogin; any other code shows
     * the server message and ends the chain.
     */
    private void register(final String username) {

        showProgressDialog("正在登录中......");
        Map<String, String> params = new HashMap<>();
        params.put("n_username", username);
        params.put("n_imei", (PermissionsHelper.INSTANCE.isHasPhoneStatePermission(context) ? DeviceUtil.getInstance().getUniqueSign() : ""));
        params.put("token", "");
        params.put("n_recommend", "");

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/register", params, context, LoginBean.class, new INetListenner() {

            @Override
            public void onResult(IBaseModel model) {
                // The dialog shown at the start of this method is cancelled on every callback,
                // before the result is inspected.
                cancelProgressDialog();
                if (model instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) model;
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            newLogin(username);
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }
}
