/*
 * A ViewGroup that lays out one content child with a built-in header bar just above it and a
 * footer bar just below it, and moves all three together by one shared vertical offset. Touch
 * handling decides once per gesture whether a pull starts at the content's top or bottom. Finger
 * moves then change the offset at half speed, and release either holds the offset at a bar's
 * height (refreshing or loading) or animates it back to zero. The state field links these steps: a
 * new pull starts only from IDLE, and completeRefresh only leaves REFRESHING or LOADING.
 */
package com.bralevo.lib.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局，包住一个可滚动的内容（ListView、ScrollView 等，写在布局文件里）
 * <p>
 * Pulling down when the content is at its top shows the header; released past the header's
 * height it refreshes (onRefresh). Pulling up at the bottom, when load-more is enabled, shows the
 * footer; released past the footer's height it loads more (onLoadMore(false)). completeRefresh()
 * ends either one. The header and footer are built in code.
 */
public class XRefreshView extends ViewGroup {

    /**
     * Each callback is called directly from touch handling, startRefresh or release, so it runs
     * before the gesture or state change continues.
     */
    public interface XRefreshViewListener {
        /** 下拉刷新 */
        void onRefresh();

        /**
         * 上拉加载更多
         *
         * @param isSilence 是否静默加载（不显示底部）；拉动触发时为 false
         */
        void onLoadMore(boolean isSilence);

        /**
         * 手指松开
         *
         * @param direction 松开时的偏移：大于 0 为下拉，小于 0 为上拉
         */
        void onRelease(float direction);

        /**
         * 下拉时头部移动
         *
         * @param headerMovePercent 偏移与头部高度之比
         * @param offsetY           偏移（像素）
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /**
     * PULLING_DOWN and PULLING_UP last from the move that starts a drag until the finger lifts;
     * REFRESHING and LOADING last until completeRefresh or another startRefresh.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING_DOWN = 1;
    private static final int STATE_PULLING_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /** 手指移动距离与内容移动距离之比 */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds of each settle animation of the offset.
     */
    private static final long ANIM_DURATION = 200;

    /**
     * System distance a finger must move before a movement counts as a drag, already scaled to
     * pixels.
     */
    private final int touchSlop;
    /**
     * Fixed pixel heights of the bars; they are also the offsets a pull must reach on release to
     * trigger a refresh or a load.
     */
    private final int headerHeight;
    private final int footerHeight;

    private final LinearLayout headerView;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    /**
     * First child that is neither bar, set in onViewAdded; while it is null no pull can start.
     */
    private View contentView;

    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;

    private int state = STATE_IDLE;
    /** 内容的当前偏移：大于 0 露出头部，小于 0 露出底部 */
    private float offset;
    /**
     * Position of ACTION_DOWN, used for the slop and direction tests; lastY is the last y already
     * applied, so each move adds only its own delta.
     */
    private float downX;
    private float downY;
    private float lastY;
    /**
     * The running settle animation or null; it is cancelled before a drag or a new animation so
     * that two writers never fight over offset.
     */
    private ValueAnimator animator;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // dp rounds to the nearest pixel, e.g. at density 2.0 it gives 50 * 2 + 0.5 = 100.5, cut
        // to 100 px.
        headerHeight = dp(50);
        footerHeight = dp(50);

        headerView = newBar(context);
        headerProgress = newProgress(context);
        headerText = newText(context);
        headerView.addView(headerProgress);
        headerView.addView(headerText);

        footerView = newBar(context);
        footerProgress = newProgress(context);
        footerText = newText(context);
        footerView.addView(footerProgress);
        footerView.addView(footerText);

        // The bar fields are assigned before these calls, so the identity check in onViewAdded
        // already excludes both bars here.
        addView(headerView);
        addView(footerView);
        showHeaderIdle();
        showFooterIdle();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** 是否可以下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /** 是否可以上拉加载更多 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * 是否自动刷新：为 true 时，视图显示后（当前这一轮消息处理完后）开始一次刷新
     */
    public void setAutoRefresh(boolean autoRefresh) {
        // False does nothing, and it does not cancel a refresh that was posted earlier.
        if (autoRefresh) {
            // Posted, so a listener set right after this call is the one that gets onRefresh.
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    /**
     * 显示头部并开始刷新（回调 onRefresh）；正在刷新时不重复
     */
    public void startRefresh() {
        // A second call while refreshing neither restarts the animation nor calls onRefresh again;
        // from LOADING or a pull it still switches to refreshing.
        if (state == STATE_REFRESHING) {
            return;
        }
        state = STATE_REFRESHING;
        showHeaderRefreshing();
        // Settles at headerHeight so the whole header stays in view while refreshing.
        animateOffsetTo(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 结束刷新或加载更多，收起头部/底部
     */
    public void completeRefresh() {
        // In IDLE or during a pull nothing happens, so a late call cannot cut off a drag that is
        // still under the finger.
        if (state == STATE_REFRESHING || state == STATE_LOADING) {
            state = STATE_IDLE;
            showHeaderIdle();
            showFooterIdle();
            animateOffsetTo(0);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The header and footer are added first, in the constructor; the content is the child
        // from the layout file.
        if (contentView == null && child != headerView && child != footerView) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size for both AT_MOST and EXACTLY, so wrap_content fills
        // the space the parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Clamped at 0 so padding wider than the view cannot produce a negative measure spec.
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        if (contentView != null) {
            contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        // The bars get their fixed heights whatever the parent allows.
        headerView.measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footerView.measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = left + Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        int bottom = top + Math.max(0, b - t - getPaddingTop() - getPaddingBottom());
        if (contentView != null) {
            contentView.layout(left, top, right, bottom);
        }
        // The header sits just above the content and the footer just below it, both out of
        // sight until the content is moved.
        headerView.layout(left, top - headerHeight, right, top);
        footerView.layout(left, bottom, right, bottom + footerHeight);
        // Re-applies the current offset so a content child laid out for the first time lines up
        // with the bars.
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted, so the content gets the gesture first; once a MOVE starts a
        // pull, the content receives CANCEL and later events come to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // Keep getting this gesture even when the content did not take it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // This branch runs when the content did not take the gesture, so events arrive
                // here directly; the move that starts a pull is not applied, because lastY is set
                // to its y.
                if (state != STATE_PULLING_DOWN && state != STATE_PULLING_UP) {
                    startDragIfPulled(ev);
                    return true;
                }
                float y = ev.getY();
                // E.g. a 40 px finger move changes the offset by 20 px.
                drag((y - lastY) * DRAG_RATE);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP or CANCEL outside a pull leaves REFRESHING and LOADING as they are.
                if (state == STATE_PULLING_DOWN || state == STATE_PULLING_UP) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the finger moved vertically past the slop at the content's top or bottom. */
    private boolean startDragIfPulled(MotionEvent ev) {
        // A new pull starts only from IDLE, so nothing starts during a refresh, a load or another
        // pull.
        if (state != STATE_IDLE || contentView == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        // E.g. with a slop of 16, dy 10 is too short, and dy 30 with dx 40 is mostly horizontal;
        // both are ignored.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        // canScrollVertically(-1) false means the content is at its top; likewise (1) false means
        // it is at its bottom.
        if (dy > 0 && pullRefreshEnable && !contentView.canScrollVertically(-1)) {
            state = STATE_PULLING_DOWN;
        } else if (dy < 0 && pullLoadEnable && !contentView.canScrollVertically(1)) {
            state = STATE_PULLING_UP;
        } else {
            return false;
        }
        // Stops a running settle animation so it cannot overwrite the finger's offset, and resets
        // lastY so the slop distance is not added as a jump.
        cancelAnimation();
        lastY = ev.getY();
        return true;
    }

    private void drag(float delta) {
        // A down pull clamps at 0 and an up pull at 0 from below, so pushing back never shows the
        // other bar.
        float newOffset = offset + delta;
        if (state == STATE_PULLING_DOWN) {
            newOffset = Math.max(0, newOffset);
            setOffset(newOffset);
            // The label flips at headerHeight, the same threshold release uses.
            headerText.setText(newOffset >= headerHeight ? "松开刷新" : "下拉刷新");
            if (listener != null) {
                // E.g. offset 150 with a header of 100 gives 1.5; the percent passes 1 once the
                // pull goes beyond the header.
                listener.onHeaderMove(newOffset / headerHeight, (int) newOffset);
            }
        } else {
            newOffset = Math.min(0, newOffset);
            setOffset(newOffset);
            footerText.setText(-newOffset >= footerHeight ? "松开加载更多" : "上拉加载更多");
        }
    }

    private void release() {
        if (listener != null) {
            // Receives the raw offset before the state changes.
            listener.onRelease(offset);
        }
        // E.g. with a header of 100, release at 120 refreshes and settles back to 100, and release
        // at 80 takes the last branch and returns to 0.
        if (state == STATE_PULLING_DOWN && offset >= headerHeight) {
            state = STATE_REFRESHING;
            showHeaderRefreshing();
            animateOffsetTo(headerHeight);
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (state == STATE_PULLING_UP && -offset >= footerHeight) {
            state = STATE_LOADING;
            footerProgress.setVisibility(VISIBLE);
            footerText.setText("正在加载...");
            // Loading holds the footer fully in view at the negative footer height.
            animateOffsetTo(-footerHeight);
            if (listener != null) {
                listener.onLoadMore(false);
            }
        } else {
            state = STATE_IDLE;
            showHeaderIdle();
            showFooterIdle();
            animateOffsetTo(0);
        }
    }

    private void animateOffsetTo(float target) {
        cancelAnimation();
        // When already at the target no animator is created and the field stays null.
        if (offset == target) {
            return;
        }
        // Starting from the current offset lets an interrupted pull or animation continue without
        // a jump.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset so the field and the translations stay in
                // step.
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        // All three move by the same translation, so an offset equal to headerHeight brings the
        // header, laid out above the top edge, exactly into view.
        headerView.setTranslationY(offset);
        footerView.setTranslationY(offset);
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer updates a view that has left the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    private void showHeaderIdle() {
        headerProgress.setVisibility(GONE);
        headerText.setText("下拉刷新");
    }

    private void showHeaderRefreshing() {
        headerProgress.setVisibility(VISIBLE);
        headerText.setText("正在刷新...");
    }

    private void showFooterIdle() {
        footerProgress.setVisibility(GONE);
        footerText.setText("上拉加载更多");
    }

    private LinearLayout newBar(Context context) {
        // Horizontal and centred, so the progress bar and the label sit side by side in the middle
        // of the bar.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    private ProgressBar newProgress(Context context) {
        // Small progress style, sized below to 20 dp square with an 8 dp gap before the label.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
        params.rightMargin = dp(8);
        progressBar.setLayoutParams(params);
        return progressBar;
    }

    private TextView newText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.GRAY);
        return textView;
    }

    private int dp(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of rounding down.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
