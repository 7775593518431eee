/*
 * Resolves a colour resource id to an ARGB int through ContextCompat.
 */
package com.utils

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Description: 颜色助手
 */
object ColorHelper {

    fun getColor(context: Context, colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }
}
