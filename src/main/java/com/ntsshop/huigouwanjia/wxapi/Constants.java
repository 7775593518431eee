package com.ntsshop.huigouwanjia.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat settings, filled in when the application starts.
 */
public class Constants {

    /**
     * The app's WeChat AppID (string resource wx_appid).
     */
    public static String APP_ID_SHOU;

    /**
     * The WeChat API registered with APP_ID_SHOU.
     */
    public static IWXAPI wx_api;
}
