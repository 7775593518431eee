package com.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Template activity: onCreate sets the content view to {@link #getLayoutResource()} and then calls
 * {@link #initView()}, {@link #setListener()} and {@link #initData()}, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Layout set as the content view. */
    protected abstract int getLayoutResource();

    /** Finds the views; runs right after the content view is set. */
    protected abstract void initView();

    /** Sets the listeners; runs after initView. */
    protected abstract void setListener();

    /** Reads the extras and loads the data; runs last. */
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        initView();
        setListener();
        initData();
    }

    /** This activity, for use as a Context or Activity inside listeners. */
    public AppCompatActivity mBaseActivity() {
        return this;
    }

    /** Same as {@link #mBaseActivity()}; Kotlin also reads it as the property {@code mBaseActivity}. */
    public AppCompatActivity getMBaseActivity() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Gives the title bar the image drawableRes and lets it reach under the status bar: the status
     * bar turns transparent over the window content, and the title bar gets the status bar's height
     * as extra top padding so its own views stay below it.
     */
    public void setTitleLayoutImage(View titleLayout, Activity activity, int drawableRes) {
        titleLayout.setBackgroundResource(drawableRes);

        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);

        int statusBarHeight = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop() + statusBarHeight,
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }
}
