package com.bralevo.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

/**
 * The app's identity on the backend (ids and keys from the string resources) and its installed
 * version.
 */
public class AppInfoUtil {

    private static AppInfoUtil instance;

    private final Context context;

    private AppInfoUtil(Context context) {
        this.context = context;
    }

    /**
     * Bound to the application context on first use, so BaseApplication.appContext must be set
     * before then.
     */
    public static AppInfoUtil getInstance() {
        if (instance == null) {
            instance = new AppInfoUtil(BaseApplication.appContext);
        }
        return instance;
    }

    /**
     * The app (agent) id on the backend ("aid"/"appid" of requests and links).
     */
    public String getAppId() {
        // Read from the resources on every call. Nothing is cached.
        return context.getString(R.string.appid);
    }

    /**
     * The key that signs requests to the backend.
     */
    public String getAppKey() {
        return context.getString(R.string.appkey);
    }

    /**
     * The package id on the backend (sent as the "packageid" header and in links).
     */
    public String getPackageId() {
        return context.getString(R.string.packageid);
    }

    /**
     * The key that signs the links to the backend's management and detail pages.
     */
    public String getMain_manager_key() {
        return context.getString(R.string.main_manager_key);
    }

    /**
     * Base address of the backend's web pages, with a trailing slash.
     */
    public String getHostUrl() {
        return context.getString(R.string.home_url);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The installed versionCode, or 0 if the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        try {
            // Flag 0 asks for no extra package data, only the basic fields such as versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means the version is unknown.
            return 0;
        }
    }
}
