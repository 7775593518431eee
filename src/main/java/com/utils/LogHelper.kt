package com.utils

import android.util.Log

/**
 * Description: 日志助手
 */
object LogHelper {

    /**
     * Writes an info-level message to the Android log.
     */
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
