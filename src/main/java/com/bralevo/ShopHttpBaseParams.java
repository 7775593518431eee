/*
 * Supplies the base headers and parameters attached to HTTP requests. getHeaders writes device,
 * app and location values and a headersign built from them. getParams adds the app id and a
 * timestamp, encodes any username and then signs the map. Each fills the map it is given in place,
 * or a new one when it gets null, and returns it.
 */
package com.bralevo;

import com.bralevo.lib.http.IHttpParams;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.utils.BaiDuLocationHelper;
import com.utils.PermissionsHelper;

import java.util.HashMap;
import java.util.Map;

public class ShopHttpBaseParams implements IHttpParams {

    @Override
    public Map<String, String> getHeaders(Map<String, String> headers) {
        if (null == headers) headers = new HashMap<>();
        //device id
        String deviceId = PermissionsHelper.INSTANCE.isHasPhoneStatePermission(JmApp.mContext) ? DeviceUtil.getInstance().getUniqueSign() : "";
        // The User-Agent header carries the device id, not a browser string.
        headers.put("User-Agent", deviceId);
        //app version
        headers.put("version", "" + AppInfoUtil.getInstance().getVersionCode());
        //package name
        headers.put("packagename", AppInfoUtil.getInstance().getPackageName());
        headers.put("packageid", AppInfoUtil.getInstance().getPackageId());
        //system
        headers.put("os", "android");
        //system version
        headers.put("os_version", DeviceUtil.getInstance().getOSversion());
        //device type
        headers.put("device", DeviceUtil.getInstance().getOSDevice());
        headers.put("location", BaiDuLocationHelper.getInstance().getLocation());
        // The signature input concatenates, with no separators, the header values in header order
        // plus the app key, which is not itself sent; version code 12 enters as "12".
        String headerSignStr = deviceId + AppInfoUtil.getInstance().getVersionCode() +
                AppInfoUtil.getInstance().getPackageName() + AppInfoUtil.getInstance().getPackageId() + BaiDuLocationHelper.getInstance().getLocation() + "android" +
                DeviceUtil.getInstance().getOSversion() + DeviceUtil.getInstance().getOSDevice() + AppInfoUtil.getInstance().getAppKey();
        headers.put("headersign", EncryptionUtil.md5Encode(headerSignStr));
        return headers;
    }

    @Override
    public Map<String, String> getParams(Map<String, String> params) {
        if (null == params) params = new HashMap<>();
        // Whole seconds since the epoch: 1700000000123 ms becomes "1700000000".
        String timeline = (System.currentTimeMillis() / 1000L) + "";
        params.put("appid", AppInfoUtil.getInstance().getAppId());
        params.put("timeline", timeline);
        // Only a username already present is replaced by its encoded form, and this happens before
        // signing.
        if (params.containsKey("username")) {
            params.put("username", EncryptionUtil.bralevoEncode(params.get("username")));
        }
        // The sign is computed after appid, timeline and any username encoding are applied, so it
        // is put last over the map including caller entries.
        params.put("sign", EncryptionUtil.getSign(params));
        return params;
    }

}
