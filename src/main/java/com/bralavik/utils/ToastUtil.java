/*
 * Shows a short toast with the given text, using the application-wide context.
 */
package com.bralavik.utils;

import android.widget.Toast;

import baselibrary.karision.com.baselibrary.application.BaseApplication;

public class ToastUtil {
    public static void show(CharSequence c){
        Toast.makeText(BaseApplication.appContext, c, Toast.LENGTH_SHORT).show();
    }
}
