package com.bralevo.lib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bralevo.lib.BaseApplication;

/**
 * Screen size in pixels and dp conversions, from the application's display metrics.
 */
public class ScreenUtility {

    private static ScreenUtility instance;

    public static ScreenUtility getInstance() {
        if (instance == null) {
            instance = new ScreenUtility();
        }
        return instance;
    }

    /**
     * Read on every call. Nothing is cached here.
     */
    private DisplayMetrics metrics() {
        return BaseApplication.appContext.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * dp to pixels, rounded.
     */
    public int dip2px(float dp) {
        // Rounded, e.g. 3 dp at density 2.625 gives 8 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * dp to pixels with the given resources' metrics.
     */
    public int toDip(Resources resources, int dp) {
        // Truncated, not rounded: 3 dp at density 2.625 gives 7 px here but 8 from dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
