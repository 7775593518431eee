package com.bralevo.lib.util;

import android.widget.Toast;

import com.bralevo.lib.BaseApplication;

public class ToastUtil {
    /**
     * Shows a short toast with the application context, so it does not depend on an activity.
     */
    public static void show(CharSequence text) {
        // Must be called on a thread with a Looper, normally the main thread.
        Toast.makeText(BaseApplication.appContext, text, Toast.LENGTH_SHORT).show();
    }
}
