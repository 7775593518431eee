package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.lib.BaseApplication;

/**
 * App settings kept across launches: the area code and the latest client version the server
 * reported.
 */
public class AppCache {

    private static final String FILE_NAME = "app_cache";
    private static final String KEY_AREA_CODE = "area_code";
    private static final String KEY_VERSION_INFO = "version_info";

    private static AppCache instance;

    private final SharedPreferences cache;
    private VersionInfo versionInfo;

    private AppCache() {
        // BaseApplication.appContext must already be set before the first getSingle() call.
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static AppCache getSingle() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    public String getAreaCode() {
        // Gives "" when no area code was ever saved.
        return cache.getString(KEY_AREA_CODE, "");
    }

    public void setAreaCode(String areaCode) {
        // commit() writes to disk synchronously on the calling thread.
        cache.edit().putString(KEY_AREA_CODE, areaCode).commit();
    }

    /**
     * The version last saved with setVersionInfo; an empty VersionInfo (version 0) when none was
     * saved, never null.
     */
    public VersionInfo getVersionInfo() {
        if (versionInfo == null) {
            String text = cache.getString(KEY_VERSION_INFO, "");
            if (!TextUtils.isEmpty(text)) {
                JSONObject json = JSON.parseObject(text);
                // Accepts either the full answer with a "data" wrapper or the bare object.
                // {"data":{"version":3}} and {"version":3} both give version 3.
                Object data = json.containsKey("data") ? json.get("data") : json;
                // A null data gives null here, which the empty fallback below then replaces.
                versionInfo = data == null ? null : JSON.parseObject(JSON.toJSONString(data), VersionInfo.class);
            }
            if (versionInfo == null) {
                versionInfo = new VersionInfo();
            }
        }
        // Cached after the first read, so only setVersionInfo changes it for this process.
        return versionInfo;
    }

    /**
     * @param text the raw answer of apisc/clientVersion, kept for the next launches
     * @param info the version parsed from it
     */
    public void setVersionInfo(String text, VersionInfo info) {
        // info is not checked against text. It is served until the process restarts, after which
        // text is parsed again. A null info makes the next get parse text again.
        this.versionInfo = info;
        cache.edit().putString(KEY_VERSION_INFO, text).commit();
    }
}
