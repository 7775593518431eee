package com.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

/**
 * Description: 状态栏助手（沉浸式标题栏）
 */
object StatusBarHelper {

    /**
     * 状态栏透明，标题栏背景延伸到状态栏下面
     *
     * @param activity    当前界面
     * @param titleLayout 顶部标题栏，为空时只设置状态栏
     * @param drawableRes 标题栏背景图
     */
    fun setTopBbackGround(activity: Activity, titleLayout: LinearLayout?, drawableRes: Int) {
        val window = activity.window
        // Translucent status must be off for statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // This lays content out beneath the status bar. STABLE keeps the insets from changing when
        // the bars show or hide.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        titleLayout?.let {
            it.setBackgroundResource(drawableRes)
            // The content now starts under the status bar, so the title bar is pushed down by the
            // status bar's height; its background fills that strip. Setting (not adding) the
            // padding keeps a second call from pushing it down twice.
            it.setPadding(it.paddingLeft, getStatusBarHeight(activity), it.paddingRight, it.paddingBottom)
        }
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Zero when the platform has no such dimension, which leaves the title bar unpadded.
        return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
    }
}
