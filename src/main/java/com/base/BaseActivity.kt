package com.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.utils.StatusBarHelper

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
        // Everything runs inside this onCreate, so a subclass overriding onCreate has its views
        // set up once super.onCreate returns.
        super.onCreate(savedInstanceState)
        // Set before initView, so initView can find the layout's views.
        setContentView(getLayoutResource())
        initView()
        setListener()
        // Runs on every creation, including after a configuration change. savedInstanceState is
        // not passed to these hooks.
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
     * Gives the title bar the image drawableRes and lets it reach under the transparent status bar
     * (see [StatusBarHelper.setTopBbackGround]).
     */
    fun setTitleLayoutImage(titleLayout: LinearLayout?, activity: Activity, drawableRes: Int) {
        // Uses the activity passed in, not necessarily this one.
        StatusBarHelper.setTopBbackGround(activity, titleLayout, drawableRes)
    }
}
