/*
 * A TextView that, once init has run, draws its text itself at an x position moving left each
 * frame while scrolling is on. init captures the string, its width and the per-frame speed;
 * startScroll turns on a redraw loop, and each onDraw advances step and asks for the next frame.
 * Until init runs, normal TextView drawing is used.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 跑马灯文字：文字从右边进入，向左移出后再从右边进入
 * <p>
 * Use: setText(...), then init(windowManager), then startScroll(). The text is drawn by this
 * view while scrolling, so it runs whether or not the view has focus.
 */
public class MyText extends TextView {

    /** 每帧移动的距离（dp） */
    private static final float SPEED_DP = 0.8f;

    private String text = "";
    private float textLength;
    private float viewWidth;
    /** 文字左边相对于视图右边缘的已移动距离 */
    private float step;
    private float speed;
    private boolean isStarting;
    private boolean initialized;

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 读取当前文字并测量；视图还没有宽度时用屏幕宽度
     */
    public void init(WindowManager windowManager) {
        Paint paint = getPaint();
        CharSequence current = getText();
        text = current == null ? "" : current.toString();
        // Measured once here, so text set after init is not redrawn until init runs again.
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            viewWidth = dm.widthPixels;
        }
        // E.g. at density 3 the text moves 0.8 * 3 = 2.4 px per frame.
        speed = SPEED_DP * getResources().getDisplayMetrics().density;
        step = 0;
        initialized = true;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            // Keeps the width current after layout, replacing the screen-width fallback; zero
            // widths are ignored.
            viewWidth = w;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Vertically centred between the paddings.
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // E.g. height 60, no padding, ascent -20 and descent 5: (60 - 25) / 2 = 17.5, minus the
        // ascent gives a baseline of 37.5.
        float baseline = getPaddingTop() + (contentHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        // At step 0 the text starts at the right edge, just out of sight.
        canvas.drawText(text, viewWidth - step, baseline, paint);
        if (!isStarting) {
            return;
        }
        step += speed;
        // Once the whole text has left on the left side, it comes in again from the right.
        if (step > viewWidth + textLength) {
            // E.g. a view 300 wide and text 200 long restarts after 500 px, when the text's right
            // end has passed the left edge.
            step = 0;
        }
        // Each drawn frame schedules the next one while scrolling is on.
        postInvalidateOnAnimation();
    }
}
