package com.utils

import android.content.Context
import android.widget.Toast

/**
 * Description: 吐司助手
 */
object ToastHelper {

    /**
     * 短时间显示提示
     *
     * @param context 为空时不显示
     * @param msg     提示内容
     */
    fun shortToast(context: Context?, msg: CharSequence?) {
        // Call this on a thread with a Looper, since Toast.show needs one.
        if (context == null) return
        // The application context keeps the toast from holding on to a finishing activity.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
