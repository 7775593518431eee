// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui), which no registry serves here: only the members this app calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs with a line under the selected one. Bound to a ViewPager with {@link #setupWithViewPager}, it
 * shows one tab per page titled with the adapter's page title, follows the pager, and turns the pager when a tab is
 * tapped. Tabs are rebuilt whenever the pager's adapter reports a data change.
 * <p>
 * In {@link #MODE_FIXED} the tabs share the width equally; in {@link #MODE_SCROLLABLE} each is as wide as its title
 * and the row scrolls sideways.
 */
public class QMUITabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final Container mContainer;
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final int mIndicatorHeight;
    private final int mScrollModeItemPadding;

    private int mMode = MODE_FIXED;
    private boolean mHasIndicator = true;
    private boolean mIndicatorWidthAdjustContent = true;
    private int mDefaultNormalColor = 0xFF666666;
    private int mDefaultSelectedColor = 0xFF3F8EF2;

    private int mSelectedIndex = -1;
    private long mLastSelectedTapTime;
    /** Where the indicator is: under tab mIndicatorPosition, moved mIndicatorOffset of the way to the next one. */
    private int mIndicatorPosition;
    private float mIndicatorOffset;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mIndicatorPosition = position;
            mIndicatorOffset = positionOffset;
            mContainer.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            if (position != mSelectedIndex) {
                selectTab(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };
    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                     @Nullable PagerAdapter newAdapter) {
            setPagerAdapter(newAdapter);
        }
    };

    public QMUITabSegment(Context context, AttributeSet attrs) {
        // None of QMUI's tab-segment XML attributes or theme values are read in this stub: mode,
        // indicator and colours start at the fixed values above. QMUI reads them from the layout
        // and theme.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = Math.round(2 * density);
        mScrollModeItemPadding = Math.round(10 * density);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mContainer = new Container(context);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- appearance ----

    public void setMode(int mode) {
        mMode = mode;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            applyMode((TextView) mContainer.getChildAt(i));
        }
        mContainer.requestLayout();
    }

    public int getMode() {
        return mMode;
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        mContainer.invalidate();
    }

    public boolean getHasIndicator() {
        return mHasIndicator;
    }

    /** true: the line is as wide as the selected title; false: as wide as the whole tab. */
    public void setIndicatorWidthAdjustContent(boolean indicatorWidthAdjustContent) {
        mIndicatorWidthAdjustContent = indicatorWidthAdjustContent;
        mContainer.invalidate();
    }

    /** Title colour of the tabs that are not selected. */
    public void setDefaultNormalColor(int defaultNormalColor) {
        mDefaultNormalColor = defaultNormalColor;
        updateTabColors();
    }

    public int getDefaultNormalColor() {
        return mDefaultNormalColor;
    }

    /** Title colour of the selected tab, also the colour of the line under it. */
    public void setDefaultSelectedColor(int defaultSelectedColor) {
        mDefaultSelectedColor = defaultSelectedColor;
        updateTabColors();
    }

    public int getDefaultSelectedColor() {
        return mDefaultSelectedColor;
    }

    // ---- tabs ----

    /** Removes every tab; nothing is selected afterwards. */
    public void reset() {
        mContainer.removeAllViews();
        mSelectedIndex = -1;
        mIndicatorPosition = 0;
        mIndicatorOffset = 0;
        mContainer.invalidate();
    }

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Shows one tab per page of the pager, titled by its adapter, and keeps tabs and pager in step from now on.
     * A null pager unbinds.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            setPagerAdapter(null);
            return;
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(@Nullable PagerAdapter adapter) {
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        reset();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = mPagerAdapter.getPageTitle(i);
            addTabView(title == null ? "" : title);
        }
        if (count > 0 && mViewPager != null) {
            selectTab(Math.min(mViewPager.getCurrentItem(), count - 1));
        }
    }

    private void addTabView(CharSequence title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(mDefaultNormalColor);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabTapped(mContainer.indexOfChild(tab));
            }
        });
        applyMode(tab);
        mContainer.addView(tab);
    }

    private void applyMode(TextView tab) {
        if (mMode == MODE_FIXED) {
            tab.setPadding(0, 0, 0, 0);
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        } else {
            tab.setPadding(mScrollModeItemPadding, 0, mScrollModeItemPadding, 0);
            tab.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void onTabTapped(int index) {
        if (index < 0) {
            return;
        }
        if (index == mSelectedIndex) {
            long now = SystemClock.uptimeMillis();
            boolean doubleTap = now - mLastSelectedTapTime <= ViewConfiguration.getDoubleTapTimeout();
            mLastSelectedTapTime = doubleTap ? 0 : now;
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                if (doubleTap) {
                    listener.onDoubleTap(index);
                } else {
                    listener.onTabReselected(index);
                }
            }
            return;
        }
        mLastSelectedTapTime = SystemClock.uptimeMillis();
        selectTab(index);
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            // directly, without the sliding animation
            mViewPager.setCurrentItem(index, false);
        }
    }

    private void selectTab(int index) {
        if (index < 0 || index >= mContainer.getChildCount() || index == mSelectedIndex) {
            return;
        }
        int previous = mSelectedIndex;
        mSelectedIndex = index;
        mIndicatorPosition = index;
        mIndicatorOffset = 0;
        updateTabColors();
        scrollToTab(index);
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            if (previous >= 0) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(index);
        }
    }

    private void scrollToTab(final int index) {
        if (mMode != MODE_SCROLLABLE) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mContainer.getChildAt(index);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    private void updateTabColors() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(
                    i == mSelectedIndex ? mDefaultSelectedColor : mDefaultNormalColor);
        }
        mContainer.invalidate();
    }

    public interface OnTabSelectedListener {
        /** Tab {@code index} became the selected one. */
        void onTabSelected(int index);

        /** Tab {@code index} stopped being the selected one. */
        void onTabUnselected(int index);

        /** The selected tab {@code index} was tapped again. */
        void onTabReselected(int index);

        /** The selected tab {@code index} was tapped twice in quick succession. */
        void onDoubleTap(int index);
    }

    /** The tabs in a row, with the indicator drawn over their bottom edge. */
    private class Container extends LinearLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Container(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (!mHasIndicator || mSelectedIndex < 0 || getChildCount() == 0) {
                return;
            }
            int position = Math.min(mIndicatorPosition, getChildCount() - 1);
            float[] from = indicatorBounds((TextView) getChildAt(position));
            float[] to = position + 1 < getChildCount() ? indicatorBounds((TextView) getChildAt(position + 1)) : from;
            float left = from[0] + (to[0] - from[0]) * mIndicatorOffset;
            float right = from[1] + (to[1] - from[1]) * mIndicatorOffset;
            mPaint.setColor(mDefaultSelectedColor);
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
        }

        private float[] indicatorBounds(TextView tab) {
            if (!mIndicatorWidthAdjustContent) {
                return new float[]{tab.getLeft(), tab.getRight()};
            }
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            return new float[]{center - textWidth / 2, center + textWidth / 2};
        }
    }
}
