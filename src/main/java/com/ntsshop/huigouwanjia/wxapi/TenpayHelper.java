package com.ntsshop.huigouwanjia.wxapi;

import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat Pay settings: fetched from the shop (apisc/wxconfig) and kept in UserDataCache.
 */
public class TenpayHelper {

    /** @param listener told of the answer as well; may be null */
    public static void requestWXConfig(final HttpCallBackListener<WXConfig> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/wxconfig", params, WXConfig.class, new HttpCallBackListener<WXConfig>() {
            @Override
            public void onBack(HttpResult<WXConfig> result) {
                // Only a successful answer replaces the cached config. A failed one keeps the
                // previous config, yet it still reaches the listener.
                if (result.errcode == 0) {
                    UserDataCache.getSingle().setWXConfig(result.data);
                }
                if (listener != null) {
                    listener.onBack(result);
                }
            }
        });
    }
}
