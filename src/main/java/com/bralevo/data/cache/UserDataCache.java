/*
 * Keeps the app's login-related state in the private preferences file "user_cache" through one
 * lazily created instance, with a shared editor where every setter commits synchronously before
 * returning. Plain values such as accounts, passwords, open id, ad image url and bind flag are
 * read straight from preferences each time, while the four object types are stored as fastjson
 * strings and memoized in fields on first read. refreshData sends the stored account and password
 * with the cached data version to the server and, on success, replaces the cached UserLoginBean
 * and broadcasts UPDATE_LOGIN_DATA.
 */
package com.bralevo.data.cache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welterex.bean.YhbLoginBean;
import com.alibaba.fastjson.JSON;
import com.bralevo.activity.LoginActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;

public class UserDataCache {
    /**
     * Takes the application context from getSingle; the static cache field is written here, so it
     * is only set once the single instance exists.
     */
    private UserDataCache(Context cx) {
        cache = cx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();

    }

    /**
     * Memoized login data; null until getUserInfo or setUserInfo runs, so reads should go through
     * getUserInfo to load it from preferences.
     */
    public UserLoginBean userInfo;
    private static UserDataCache instance;
    private static SharedPreferences cache;
    private SharedPreferences.Editor editor;
    private static final String FILE_NAME = "user_cache";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AD_IMAGE_URL = "adimage_url";
    private static final String KEY_USERINFO = "user_info";
    private static final String KEY_MZACCOUNT = "mzaccount";
    private static final String KEY_MZPASSWORD = "mzpassword";
    private static final String KEY_MZLOGININFO = "mzlogininfo";
    private static final String KEY_BIND = "bind_we";
    private static final String OPEN_ID = "open_id";
    private YhbLoginBean yhbLoginBean;
    private BusinessLoginInfo info;
    private WXConfig wxConfig;
    /**
     * Intent action broadcast by refreshData after fresh login data has been saved.
     */
    public static final String UPDATE_LOGIN_DATA ="update_login_data";


    /**
     * Creates the instance on first call from BaseApplication.appContext, which must already be
     * set; no locking is done around the null check.
     */
    public static UserDataCache getSingle() {
        if (instance == null) {
            instance = new UserDataCache(BaseApplication.appContext);
        }
        return instance;
    }

    public boolean getIsBindWeCart() {
        return cache.getBoolean(KEY_BIND, false);
    }


    public void setBindWechart(Boolean b) {
        editor.putBoolean(KEY_BIND, b);
        editor.commit();
    }

    public void setOpenId(String openid) {
        editor.putString(OPEN_ID, openid);
        editor.commit();
    }

    public String getOpenId() {
        // Returns null, not an empty string, when no open id has been saved.
        return cache.getString(OPEN_ID, null);
    }

    public UserLoginBean getUserInfo() {
        // Parses the stored JSON only on the first call; later calls return the same object even
        // if preferences change outside setUserInfo.
        if (userInfo == null) {
            String info = cache.getString(KEY_USERINFO, null);
            if (!TextUtils.isEmpty(info)) {
                userInfo = JSON.parseObject(info, UserLoginBean.class);
                // Also copies app.callimg into the default shared preferences under the key
                // "callimg" each time the stored JSON is parsed.
                PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit().putString("callimg",
                        userInfo.app.callimg).commit();
            } else {
                // With nothing stored, an empty bean is returned and kept in memory only, so its
                // dataver is "0" and its lists are empty.
                userInfo = new UserLoginBean();
            }
        }

        return userInfo;
    }

    /**
     * Keeps info in memory but persists str, so the two must describe the same data: after a
     * restart getUserInfo rebuilds the bean from str alone. The callimg copy in the default
     * preferences is refreshed here too.
     */
    @SuppressLint("ApplySharedPref")
    public void setUserInfo(UserLoginBean info, String str) {
        this.userInfo = info;
        editor.putString(KEY_USERINFO, str);
        editor.commit();
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit().putString(
                "callimg", info.app.callimg).commit();
    }

    public String getAccount() {
        return cache.getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        editor.putString(KEY_ACCOUNT, account);
        editor.commit();
    }

    public String getAdImageUrl() {
        return cache.getString(KEY_AD_IMAGE_URL, "");
    }

    public void setAdImageUrl(String url) {
        editor.putString(KEY_AD_IMAGE_URL, url);
        editor.commit();
    }

    public String getPassword() {
        // Defaults to "1" when no password is stored, unlike the account getters here, which
        // default to an empty string.
        return cache.getString(KEY_PASSWORD, "1");
    }
    public void setPassword(String password) {
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    public String getMzAccount() {
        return cache.getString(KEY_MZACCOUNT, "");
    }

    public void setMzAccount(String account) {
        editor.putString(KEY_MZACCOUNT, account);
        editor.commit();
    }

    //登录界面保存密码
    private static final String KEY_LOGINPASSWORD = "login_password";
    private static final String KEY_LOGINACCOUNT = "login_account";

    public String getLoginPassword() {
        return cache.getString(KEY_LOGINPASSWORD, "");
    }

    public void setLoginPassword(String pswd) {
        editor.putString(KEY_LOGINPASSWORD, pswd);
        editor.commit();
    }

    public String getLoginAccount() {
        return cache.getString(KEY_LOGINACCOUNT, "");
    }

    public void setLoginAccount(String account) {
        editor.putString(KEY_LOGINACCOUNT, account);
        editor.commit();
    }
    public void setMzPassword(String pswd) {
        editor.putString(KEY_MZPASSWORD, pswd);
        editor.commit();
    }
    public String getMzPassword() {
        return cache.getString(KEY_MZPASSWORD, "");
    }


    private static final String KEY_AGENTACCOUNT = "agent_account";
    private static final String KEY_AGENTPASSWORD = "agent_password";
    public String getAgentAccount() {
        return cache.getString(KEY_AGENTACCOUNT, "");
    }

    public void setAgentAccount(String account) {
        editor.putString(KEY_AGENTACCOUNT, account);
        editor.commit();
    }


    public void setAgentPassword(String pswd) {
        editor.putString(KEY_AGENTPASSWORD, pswd);
        editor.commit();
    }

    public String getAgentPassword() {
        return cache.getString(KEY_AGENTPASSWORD, "");
    }
    public void setAgentLoginInfo(YhbLoginBean info) {
        // A null bean is ignored, leaving both the memory copy and the stored JSON as they were.
        if (null!=info){
            this.yhbLoginBean = info;
            editor.putString(KEY_AGENTLOGININFO, JSON.toJSONString(info));
            editor.commit();
        }
    }

    private static final String KEY_AGENTLOGININFO = "agent_login_info";
    public YhbLoginBean getAgentLoginInfo() {
        // Same lazy pattern as getUserInfo: parse once, and fall back to a new unsaved bean when
        // nothing is stored.
        if(null==yhbLoginBean){
            String info = cache.getString(KEY_AGENTLOGININFO, "");
            if(!TextUtils.isEmpty(info)){
                yhbLoginBean = JSON.parseObject(info,YhbLoginBean.class);
            }else{
                yhbLoginBean = new YhbLoginBean();

            }
        }
        return yhbLoginBean;
    }

    //营销宝登录信息
    //存储登录信息
    public void setBusinessLoginInfo(BusinessLoginInfo info) {
        if (null != info) {
            this.info = info;
            editor.putString(KEY_MZLOGININFO, JSON.toJSONString(info));
            editor.commit();
        }
    }
    //获取登录信息
    public BusinessLoginInfo getBusinessLoginInfo() {
        // Loads from the "mzlogininfo" key on first use only; a new empty BusinessLoginInfo is
        // returned when nothing was saved, without writing it back.
        if (null == info) {
            String infoJsonStr = cache.getString(KEY_MZLOGININFO, "");
            if (!TextUtils.isEmpty(infoJsonStr)) {
                info = JSON.parseObject(infoJsonStr, BusinessLoginInfo.class);
            } else {
                info = new BusinessLoginInfo();

            }
        }
        return info;
    }

    /**
     * Removes only the stored account; passwords, login JSON and the memoized beans stay, so
     * getUserInfo keeps returning the old data.
     */
    public void clearAll(){
        editor.remove(KEY_ACCOUNT).commit();
    }


    public void refreshData(final Activity activity,HttpCallBackListener<UserLoginBean>oklistener){
        // Parameters are the stored account and password, mode "0" and the cached dataver; with no
        // cached login this sends dataver "0" from a fresh bean.
        HashMap<String,String> _params = new HashMap<String, String>();
        _params.put("username",getAccount());
        _params.put("password",getPassword());
        _params.put("mode","0");
        _params.put("dataver",getUserInfo().dataver);
        HttpRequest.getSingle().post("apisc/querydata", _params, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> result) {

                // errcode 0 saves result.data with the raw response text and broadcasts
                // UPDATE_LOGIN_DATA through the given activity; errcode 2 shows errmsg and hands
                // the result to LoginActivity.doCheckCode; other codes change nothing here.
                if(result.errcode==0){
                    UserLoginBean userInfo = result.data;
                    setUserInfo(userInfo,result.text);
                    Intent intent = new Intent(UPDATE_LOGIN_DATA);
                    activity.sendBroadcast(intent);
                }else if(result.errcode==2){
                    ToastUtil.show(result.errmsg);
                    LoginActivity.doCheckCode(result,activity, UserDataCache.getSingle().getAccount());
                }
                // The optional listener is called for every result, after the cache update, so on
                // success it already sees the new getUserInfo data.
                if(null!=oklistener)oklistener.onBack(result);
            }
        });

    }
    public void refreshData(final Activity activity){
       refreshData(activity,null);
    }

    //存储微信配置
    public void setWXConfig(WXConfig config){
        // A null config is ignored; otherwise it replaces the memoized copy and is stored as JSON
        // under "wx_config".
        if (null != config){
            this.wxConfig = config;
            editor.putString(KEY_WXCONFIG, JSON.toJSONString(config));
            editor.commit();
        }
    }


    //获取微信配置
    private static final String KEY_WXCONFIG = "wx_config";
    public WXConfig getWXConfig(){
        // Parsed once from preferences; returns a new unsaved WXConfig when nothing is stored.
        if (null == wxConfig){
            String string = cache.getString(KEY_WXCONFIG, "");
            if (!TextUtils.isEmpty(string)){
                wxConfig = JSON.parseObject(string,WXConfig.class);
            }else {
                wxConfig = new WXConfig();
            }
        }
        return wxConfig;
    }
}
