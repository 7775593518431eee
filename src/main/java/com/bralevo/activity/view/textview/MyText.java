package com.bralevo.activity.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Single-line marquee: after {@link #init(WindowManager)} and {@link #startScroll()} the text enters
 * at the right edge, runs to the left until it has left the view and starts again.
 * Call setText first: init takes the text current at that moment.
 */
public class MyText extends TextView {

    private String text = "";
    private float textWidth;
    /** Width used before the view has been laid out: the screen width. */
    private int fallbackWidth;
    /** Distance the text has moved to the left from the right edge. */
    private float offset;
    private boolean scrolling;

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the current text and measures it; the screen width of windowManager stands in for the
     * view width until the view is laid out. Restarts the run from the right edge. */
    public void init(WindowManager windowManager) {
        CharSequence current = getText();
        text = current == null ? "" : current.toString();
        textWidth = getPaint().measureText(text);
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            fallbackWidth = metrics.widthPixels;
        }
        offset = 0;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth() > 0 ? getWidth() : fallbackWidth;
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2f;
        canvas.drawText(text, width - offset, baseline, paint);

        offset += getResources().getDisplayMetrics().density;
        if (offset > width + textWidth) {
            offset = 0;
        }
        invalidate();
    }
}
