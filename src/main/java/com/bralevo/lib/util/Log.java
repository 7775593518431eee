package com.bralevo.lib.util;

import android.content.pm.ApplicationInfo;

import com.bralevo.lib.BaseApplication;

/**
 * Logging facade over android.util.Log that stays silent in non-debuggable builds.
 */
public class Log {

    /**
     * True when the app is not debuggable, i.e. a release build: then nothing is logged.
     */
    public static boolean isDisAbledLog() {
        // Also silent while the application context is not set.
        return BaseApplication.appContext == null
                || (BaseApplication.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static void e(String tag, String msg) {
        if (!isDisAbledLog()) {
            // A null message is logged as the text "null".
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (!isDisAbledLog()) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }
}
