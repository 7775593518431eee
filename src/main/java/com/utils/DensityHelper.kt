/*
 * Converts dp to whole pixels with the system's screen density.
 */
package com.utils

import android.content.res.Resources

/**
 * Description: 屏幕密度换算助手
 */
object DensityHelper {

    /**
     * dp 转 px（四舍五入）
     */
    fun dp2px(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds: 10 dp at 2.75 gives 28.
        return (dp * density + 0.5f).toInt()
    }
}
