// Stand-in for Scrollable (ru.noties.scrollable), which no registry serves here: only the members this app calls.
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A FrameLayout whose content is taller than itself by {@link #setMaxScrollY(int) maxScrollY}: a vertical drag first
 * scrolls the layout (collapsing the header above the scrolling content) up to maxScrollY, and the content only
 * scrolls by itself once the layout is collapsed. Dragging down expands the layout again once the content, as told
 * by the {@link CanScrollVerticallyDelegate}, is back at its top; a drag that starts on the draggable view always
 * moves the layout.
 */
public class ScrollableLayout extends FrameLayout {

    private int mMaxScrollY;
    private View mDraggableView;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnScrollChangedListener mOnScrollChangedListener;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final Rect mRect = new Rect();

    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDownOnDraggable;
    private boolean mDragging;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        // None of Scrollable's XML attributes, such as the max scroll, are read in this stub,
        // unlike Scrollable. maxScrollY stays 0, so the layout does not scroll until setMaxScrollY
        // is called.
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    /** A view (e.g. tabs) on which a vertical drag always moves the layout. */
    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    /** How far the layout scrolls: the height of what collapses above the scrolling content. */
    public void setMaxScrollY(int maxY) {
        mMaxScrollY = Math.max(0, maxY);
        if (getScrollY() > mMaxScrollY) {
            scrollTo(0, mMaxScrollY);
        }
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the content gets the layout's height plus what can scroll away, so that once collapsed it fills the layout
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxScrollY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, mMaxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScrollY);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                mDownOnDraggable = isOnDraggableView(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && layoutTakesDrag(dy)) {
                    mDragging = true;
                    mLastY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch: the layout follows the drag
                mScroller.forceFinished(true);
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = y;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    scrollBy(0, (int) (mLastY - y));
                    mLastY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, mMaxScrollY);
                        postInvalidateOnAnimation();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** Whether a drag by dy (positive: finger moving down) moves the layout rather than its content. */
    private boolean layoutTakesDrag(float dy) {
        int scrollY = getScrollY();
        if (dy < 0) {
            return scrollY < mMaxScrollY;
        }
        if (scrollY <= 0) {
            return false;
        }
        return mDownOnDraggable || mCanScrollVerticallyDelegate == null
                || !mCanScrollVerticallyDelegate.canScrollVertically(-1);
    }

    private boolean isOnDraggableView(MotionEvent ev) {
        if (mDraggableView == null || !mDraggableView.isShown()) {
            return false;
        }
        mDraggableView.getGlobalVisibleRect(mRect);
        return mRect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
