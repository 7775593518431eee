package com.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

/**
 * Template activity: onCreate sets the content view to [getLayoutResource] and then calls
 * [initView], [setListener] and [initData], in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** This activity, for use as a Context or Activity inside listeners (Kotlin reads it as a property). */
    @JvmField
    val mBaseActivity: AppCompatActivity = this

    /** Layout set as the content view. */
    protected abstract fun getLayoutResource(): Int

    /** Finds the views; runs right after the content view is set. */
    protected abstract fun initView()

    /** Sets the listeners; runs after initView. */
    protected abstract fun setListener()

    /** Reads the extras and loads the data; runs last. */
    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        initView()
        setListener()
        initData()
    }

    /** This activity. */
    fun mBaseActivity(): AppCompatActivity = this

    /** This activity. */
    fun getMBaseActivity(): AppCompatActivity = this

    /** The view with this id in the content view, or null, typed as the caller expects. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findView(id: Int): T = findViewById<View>(id) as T

    /** The view with this id under this view, or null (Java: findView(parent, id)). */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> View.findView(id: Int): T = findViewById<View>(id) as T

    /**
     * Gives the title bar the image drawableRes and lets it reach under the status bar: the status
     * bar turns transparent over the window content, and the title bar gets the status bar's height
     * as extra top padding so its own views stay below it. Does nothing without a title bar.
     */
    fun setTitleLayoutImage(titleLayout: View?, activity: Activity, drawableRes: Int) {
        if (titleLayout == null) return
        titleLayout.setBackgroundResource(drawableRes)

        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT

        var statusBarHeight = 0
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            statusBarHeight = activity.resources.getDimensionPixelSize(resId)
        }
        titleLayout.setPadding(titleLayout.paddingLeft, titleLayout.paddingTop + statusBarHeight,
                titleLayout.paddingRight, titleLayout.paddingBottom)
    }
}
