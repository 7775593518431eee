/*
 * Builds a StateListDrawable from two drawable resources and sets it as the view's background;
 * getSingle hands out one shared instance that keeps no state.
 */
package com.bralevo.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Gives a view a background that switches to a second drawable while it is pressed.
 */
public class BackgroundHelper {

    private static BackgroundHelper instance;

    public static BackgroundHelper getSingle() {
        if (instance == null) {
            instance = new BackgroundHelper();
        }
        return instance;
    }

    public void setbg(View view, int normalRes, int pressedRes) {
        Drawable normal = view.getResources().getDrawable(normalRes, null);
        Drawable pressed = view.getResources().getDrawable(pressedRes, null);
        StateListDrawable background = new StateListDrawable();
        // States are matched in the order they are added, so the pressed entry comes first; the
        // empty set matches every state and acts as the fallback.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, normal);
        view.setBackground(background);
    }
}
