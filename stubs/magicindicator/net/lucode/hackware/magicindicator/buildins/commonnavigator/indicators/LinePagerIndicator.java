// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator), which no registry serves here: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom under the current title's text (the app's one mode, {@link #MODE_WRAP_CONTENT}) that
 * slides to the next one as the pager scrolls. With several colours, page i uses colour i (cycling) and the line
 * blends between them while scrolling.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** As wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private float mLineHeight;
    private List<Integer> mColors = new ArrayList<>();
    private List<PositionData> mPositionDataList = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = Math.round(3 * getResources().getDisplayMetrics().density);
    }

    /** Only {@link #MODE_WRAP_CONTENT} is here. */
    public void setMode(int mode) {
    }

    /** Line thickness, px. */
    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    /** Line length in the mode of a fixed length, which this app doesn't use. */
    public void setLineWidth(float lineWidth) {
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty() || position < 0) {
            return;
        }
        if (!mColors.isEmpty()) {
            int current = mColors.get(Math.abs(position) % mColors.size());
            int next = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(positionOffset, current, next));
        }
        PositionData current = mPositionDataList.get(Math.min(position, mPositionDataList.size() - 1));
        PositionData next = mPositionDataList.get(Math.min(position + 1, mPositionDataList.size() - 1));
        // Always spans the title's text, as in MODE_WRAP_CONTENT; unlike MagicIndicator, setMode
        // and setLineWidth change nothing.
        float left = current.mContentLeft + (next.mContentLeft - current.mContentLeft) * positionOffset;
        float right = current.mContentRight + (next.mContentRight - current.mContentRight) * positionOffset;
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mLineRect, mPaint);
    }
}
