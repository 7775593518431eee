package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Marquee text of the LED bars: the same view as {@link com.bralevo.lib.view.MyText} (setText, then
 * init(WindowManager), then startScroll()), under the name the layouts of this package use.
 */
public class MyText extends com.bralevo.lib.view.MyText {

    /**
     * All three constructors only delegate; layouts inflate through the two-argument one, so it
     * must stay.
     */
    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
