// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view (its XML child) with a header above it and a footer below it, both out of sight at rest.
 * <ul>
 * <li>Pulling the content down while it is at its top moves it by half the finger's travel; released past the
 * header height, the header stays open and the refresh listener runs until {@link #finishRefresh()}.</li>
 * <li>Pulling it up while it is at its bottom, or scrolling it down to its bottom, starts a load-more the same way
 * with the footer, if load-more is on.</li>
 * <li>Header and footer come from the creators set with {@link #setDefaultRefreshHeaderCreator} /
 * {@link #setDefaultRefreshFooterCreator} when the layout is attached; without creators a {@link WaterDropHeader}
 * and a {@link ClassicsFooter}.</li>
 * </ul>
 * Listeners run on the main thread.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /** Finger travel is halved while pulling. */
    private static final float DRAG_RATE = 0.5f;
    /** The header or footer can be pulled to this many times its height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 300;
    /** Without a refresh listener nothing would finish the refresh, so it closes itself after this long. */
    private static final int UNHANDLED_FINISH_DELAY = 3000;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mHeaderHeight;
    private final int mFooterHeight;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private int[] mPrimaryColors;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = false;
    /** Set once the app switched load-more on or off itself; then a load-more listener no longer turns it on. */
    private boolean mManualLoadMore = false;

    private int mState = STATE_NONE;
    /** How far the content is moved: positive shows the header, negative the footer. */
    private int mSpinner;
    private ValueAnimator mAnimator;

    private float mDownX;
    private float mDownY;
    private int mDownSpinner;
    /** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
    private int mDragging;
    /** Whether the content could not scroll further down when last looked at (see {@link #mScrollWatcher}). */
    private boolean mContentAtBottom = true;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContentView();
            if (content == null) {
                return;
            }
            boolean atBottom = !canScrollDeep(content, 1);
            // Scrolling down onto the bottom of content that can scroll loads the next page, like pulling up.
            if (atBottom && !mContentAtBottom && mDragging == 0 && canScrollDeep(content, -1)) {
                startLoadMore();
            }
            mContentAtBottom = atBottom;
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // No srl* XML attributes are read in this stub, unlike SmartRefreshLayout. Heights, drag
        // rates, load-more and colours keep the fixed values above, and only setters change them.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = Math.round(100 * density);
        mFooterHeight = Math.round(60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The header builder for every refresh layout attached from now on. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** The footer builder for every refresh layout attached from now on. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout finishRefresh() {
        // This closes the header at once. SmartRefreshLayout 1.1 instead delays it so that a
        // header opened less than 300 ms ago stays up until 300 ms have passed.
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishAfter(delayed, STATE_REFRESHING);
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishAfter(delayed, STATE_LOADING);
    }

    /** After delayed ms, closes the header (refreshing) or footer (loading) if the layout is still in state. */
    private SmartRefreshLayout finishAfter(int delayed, final int state) {
        runAfter(delayed, new Runnable() {
            @Override
            public void run() {
                if (mState == state) {
                    finish(state == STATE_REFRESHING ? mRefreshHeader : mRefreshFooter);
                }
            }
        });
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != STATE_NONE) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore && listener != null) {
            mEnableLoadMore = true;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    // ---- states ----

    private void startRefresh() {
        if (mState != STATE_NONE) {
            return;
        }
        mState = STATE_REFRESHING;
        animateSpinner(mHeaderHeight);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(UNHANDLED_FINISH_DELAY);
        }
    }

    private void startLoadMore() {
        if (mState != STATE_NONE || !mEnableLoadMore) {
            return;
        }
        mState = STATE_LOADING;
        animateSpinner(-mFooterHeight);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(UNHANDLED_FINISH_DELAY);
        }
    }

    /** Back to rest; the header or footer may first show its result for a moment. */
    private void finish(RefreshHeader internal) {
        mState = STATE_NONE;
        int showResult = internal == null ? 0 : internal.onFinish();
        runAfter(showResult, new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_NONE && mDragging == 0) {
                    animateSpinner(0);
                }
            }
        });
    }

    private void runAfter(int delayed, Runnable action) {
        if (delayed > 0) {
            mHandler.postDelayed(action, delayed);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mHandler.post(action);
        }
    }

    // ---- header, footer, content ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null) {
            // Without creators this stub falls back to WaterDropHeader and ClassicsFooter.
            // SmartRefreshLayout 1.1 uses BezierRadarHeader and BallPulseFooter.
            RefreshHeader header = sHeaderCreator != null
                    ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new WaterDropHeader(getContext());
            mRefreshHeader = header;
            addInternal(header);
        }
        if (mRefreshFooter == null) {
            RefreshFooter footer = sFooterCreator != null
                    ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            mRefreshFooter = footer;
            addInternal(footer);
        }
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void addInternal(RefreshHeader internal) {
        if (mPrimaryColors != null) {
            internal.setPrimaryColors(mPrimaryColors);
        }
        View view = (View) internal;
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The first child that is neither the header nor the footer. */
    private View getContentView() {
        // An XML child that is a RefreshHeader or RefreshFooter counts as content here, unlike
        // SmartRefreshLayout, which uses it as the header or footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isInternal(child)) {
                return child;
            }
        }
        return null;
    }

    private boolean isInternal(View child) {
        return child == mRefreshHeader || child == mRefreshFooter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        View content = getContentView();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
        }
        int width = resolveSize(contentWidth + paddingH, widthMeasureSpec);
        int height = resolveSize(contentHeight + paddingV, heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingH), MeasureSpec.EXACTLY);
        if (mRefreshHeader != null) {
            ((View) mRefreshHeader).measure(innerWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mRefreshFooter != null) {
            ((View) mRefreshFooter).measure(innerWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContentView();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = ((View) mRefreshHeader);
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mRefreshFooter != null) {
            View footer = ((View) mRefreshFooter);
            int bottom = getMeasuredHeight() - getPaddingBottom();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
        applySpinner(false);
    }

    // ---- moving ----

    private static int maxDrag(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner(dragging);
    }

    private void applySpinner(boolean dragging) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mSpinner);
        }
        if (mRefreshHeader != null) {
            ((View) mRefreshHeader).setTranslationY(Math.max(0, mSpinner));
            mRefreshHeader.onMoving(dragging, Math.max(0, mSpinner) / (float) mHeaderHeight, Math.max(0, mSpinner),
                    mHeaderHeight);
        }
        if (mRefreshFooter != null) {
            ((View) mRefreshFooter).setTranslationY(Math.min(0, mSpinner));
            mRefreshFooter.onMoving(dragging, Math.max(0, -mSpinner) / (float) mFooterHeight, Math.max(0, -mSpinner),
                    mFooterHeight);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragging != 0 || startDragging(ev);
            default:
                return mDragging != 0;
        }
    }

    /** Starts pulling when the finger moved vertically past the slop and the content cannot scroll that way. */
    private boolean startDragging(MotionEvent ev) {
        if (mState != STATE_NONE) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) < mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        View content = getContentView();
        int direction = dy > 0 ? -1 : 1;
        if (content != null && canScrollUnder(content, direction, mDownX - content.getLeft(), mDownY - content.getTop())) {
            return false;
        }
        if (dy > 0) {
            mDragging = 1;
        } else if (dy < 0 && mEnableLoadMore) {
            mDragging = -1;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mDownY = ev.getY();
        mDownSpinner = mSpinner;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && !startDragging(ev)) {
                    return true;
                }
                int spinner = mDownSpinner + (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (mDragging > 0) {
                    spinner = Math.max(0, Math.min(spinner, maxDrag(mHeaderHeight)));
                } else {
                    spinner = Math.min(0, Math.max(spinner, -maxDrag(mFooterHeight)));
                }
                moveSpinner(spinner, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dragging = mDragging;
                mDragging = 0;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && dragging > 0 && mSpinner >= mHeaderHeight) {
                    startRefresh();
                } else if (released && dragging < 0 && mSpinner < 0) {
                    // Load-more starts on any pull at the bottom (SmartRefreshLayout's "auto load more").
                    startLoadMore();
                } else {
                    animateSpinner(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Whether the view under (x, y), or one inside it under that point, can still scroll in {@code direction}. */
    private static boolean canScrollUnder(View view, int direction, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollUnder(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the view, or any shown view inside it, can still scroll in {@code direction}. */
    private static boolean canScrollDeep(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollDeep(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
