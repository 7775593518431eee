// Stand-in for SmartRefreshHeader 1.1 (com.scwang.smartrefresh.header), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * A drop that stretches as the content is pulled down; while refreshing it becomes a spinning ring. Drawn in the
 * first primary colour (grey by default), with the ring in the second (white by default).
 */
public class WaterDropHeader extends View implements RefreshHeader {

    private final Paint mDropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private final float mPadding;

    private int mOffset;
    private int mHeight;
    private boolean mRefreshing;
    private long mRefreshStart;

    public WaterDropHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 15 * density;
        mPadding = 10 * density;
        mDropPaint.setStyle(Paint.Style.FILL);
        mDropPaint.setColor(Color.GRAY);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(Color.WHITE);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mDropPaint.setColor(colors[0]);
        }
        if (colors.length > 1) {
            mRingPaint.setColor(colors[1]);
        }
        invalidate();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height) {
        mOffset = offset;
        mHeight = height;
        invalidate();
    }

    @Override
    public void onStartAnimator() {
        mRefreshing = true;
        mRefreshStart = System.currentTimeMillis();
        postInvalidateOnAnimation();
    }

    @Override
    public int onFinish() {
        mRefreshing = false;
        invalidate();
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOffset <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // Only the bottom mOffset pixels of this view are in sight.
        float visibleTop = getHeight() - mOffset;
        if (mRefreshing) {
            float cy = visibleTop + Math.min(mOffset, mHeight) / 2f;
            canvas.drawCircle(cx, cy, mRadius, mDropPaint);
            float r = mRadius * 0.6f;
            mRect.set(cx - r, cy - r, cx + r, cy + r);
            float start = ((System.currentTimeMillis() - mRefreshStart) % 1000) * 0.36f;
            canvas.drawArc(mRect, start, 270, false, mRingPaint);
            postInvalidateOnAnimation();
            return;
        }
        // The top circle keeps its size; the bottom one shrinks and sinks as the drop is pulled longer.
        float available = mOffset - 2 * mPadding;
        float top = Math.min(mRadius, Math.max(0, available / 2));
        if (top <= 0) {
            return;
        }
        float topY = visibleTop + mPadding + top;
        float stretch = Math.max(0, available - 2 * top);
        float bottom = top * Math.max(0.25f, 1 - stretch / (4 * mRadius));
        float bottomY = topY + stretch;
        canvas.drawCircle(cx, topY, top, mDropPaint);
        if (stretch > 0) {
            mPath.reset();
            mPath.moveTo(cx - top, topY);
            mPath.quadTo(cx - bottom, (topY + bottomY) / 2, cx - bottom, bottomY);
            mPath.lineTo(cx + bottom, bottomY);
            mPath.quadTo(cx + bottom, (topY + bottomY) / 2, cx + top, topY);
            mPath.close();
            canvas.drawPath(mPath, mDropPaint);
            canvas.drawCircle(cx, bottomY, bottom, mDropPaint);
        }
        float r = top * 0.6f;
        mRect.set(cx - r, topY - r, cx + r, topY + r);
        canvas.drawArc(mRect, -90, 300 * Math.min(1f, mOffset / (float) Math.max(1, mHeight)), false, mRingPaint);
    }
}
