/*
 * Hides the soft keyboard shown for the window that holds the given view.
 */
package com.bralevo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utility {

    /**
     * 隐藏软键盘
     *
     * @param activity 当前界面
     * @param view     拥有焦点（键盘所服务）的输入框
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the call is skipped then.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
