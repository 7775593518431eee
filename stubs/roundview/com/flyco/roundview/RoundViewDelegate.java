// Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves here: only the members this app calls.
package com.flyco.roundview;

import android.view.View;

/** Draws the background of its view. */
public class RoundViewDelegate {

    private final View view;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        // This sets a plain colour. FlycoRoundView builds a rounded, stroked drawable instead.
        view.setBackgroundColor(color);
    }
}
