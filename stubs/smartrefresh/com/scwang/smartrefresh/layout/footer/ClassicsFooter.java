// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * An arrow (a spinner while loading) beside a line of text: "上拉加载更多" while pulled less than its height,
 * "释放立即加载" beyond, "正在加载..." while loading and "加载完成" when finished.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private static final String TEXT_PULLING = "上拉加载更多";
    private static final String TEXT_RELEASE = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_FINISH = "加载完成";
    /** How long "加载完成" stays before the footer slides back. */
    private static final int FINISH_DURATION = 500;

    private final ArrowView mArrowView;
    private final ProgressBar mProgressView;
    private final TextView mTitleText;
    private boolean mLoading;

    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mArrowView = new ArrowView(context);
        mProgressView = new ProgressBar(context);
        mProgressView.setIndeterminate(true);
        mProgressView.setVisibility(GONE);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(16);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setText(TEXT_PULLING);
        addView(mArrowView);
        addView(mProgressView);
        addView(mTitleText);
        setDrawableSize(20);
    }

    /** Size of the arrow and of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        int size = Math.round(dp * getResources().getDisplayMetrics().density);
        int margin = Math.round(20 * getResources().getDisplayMetrics().density);
        for (View view : new View[]{mArrowView, mProgressView}) {
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
            mArrowView.mPaint.setColor(colors[1]);
            mArrowView.invalidate();
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height) {
        if (!mLoading && isDragging) {
            mTitleText.setText(percent >= 1 ? TEXT_RELEASE : TEXT_PULLING);
            mArrowView.setRotation(percent >= 1 ? 0 : 180);
        }
    }

    @Override
    public void onStartAnimator() {
        mLoading = true;
        mTitleText.setText(TEXT_LOADING);
        mArrowView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish() {
        mLoading = false;
        // This stub always shows "加载完成" when loading ends. The library's ClassicsFooter is also
        // told whether the load succeeded, shows "加载失败" for a failed one, and has a no-more-data
        // text; neither of these exists here.
        mTitleText.setText(TEXT_FINISH);
        mProgressView.setVisibility(GONE);
        mArrowView.setVisibility(VISIBLE);
        mArrowView.setRotation(180);
        return FINISH_DURATION;
    }

    /** An arrow pointing down; rotated to point up while pulling. */
    private static class ArrowView extends View {
        final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ArrowView(Context context) {
            super(context);
            mPaint.setColor(Color.GRAY);
            mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            setRotation(180);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float cx = w / 2;
            canvas.drawLine(cx, h * 0.1f, cx, h * 0.9f, mPaint);
            canvas.drawLine(cx, h * 0.9f, w * 0.2f, h * 0.55f, mPaint);
            canvas.drawLine(cx, h * 0.9f, w * 0.8f, h * 0.55f, mPaint);
        }
    }
}
