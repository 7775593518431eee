package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image slot of the picture upload screen; behaves as a plain ImageView.
 */
public class MyImageView extends ImageView {

    /**
     * Only delegates to ImageView; the two-argument constructor is the one layout inflation calls.
     */
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
