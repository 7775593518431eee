package com.bralevo.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralevo.lib.BaseApplication;

import java.util.UUID;

/**
 * Identity of this device and its system.
 */
public class DeviceUtil {

    private static final String FILE_NAME = "device_info";
    private static final String KEY_UNIQUE_SIGN = "unique_sign";

    private static DeviceUtil instance;

    private final Context context;
    /**
     * Cached after the first call for the life of the process.
     */
    private String uniqueSign;

    private DeviceUtil(Context context) {
        this.context = context;
    }

    /**
     * Bound to the application context, which must be set before the first call.
     */
    public static DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil(BaseApplication.appContext);
        }
        return instance;
    }

    /**
     * A stable id of this device: its ANDROID_ID, or, where there is none, a random id created
     * once and kept in the app's preferences.
     */
    @SuppressLint("HardwareIds")
    public String getUniqueSign() {
        if (uniqueSign == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID falls back to the stored random id.
            if (!TextUtils.isEmpty(androidId)) {
                uniqueSign = androidId;
            } else {
                SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                uniqueSign = prefs.getString(KEY_UNIQUE_SIGN, null);
                if (uniqueSign == null) {
                    // 32 hex digits, the UUID without dashes. It lasts until the app's data is
                    // cleared.
                    uniqueSign = UUID.randomUUID().toString().replace("-", "");
                    // Written in the background by apply(). The value is already cached in memory
                    // for this process.
                    prefs.edit().putString(KEY_UNIQUE_SIGN, uniqueSign).apply();
                }
            }
        }
        return uniqueSign;
    }

    /**
     * The Android release, e.g. "14".
     */
    public String getOSversion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device model, e.g. "Pixel 7".
     */
    public String getOSDevice() {
        return Build.MODEL;
    }
}
