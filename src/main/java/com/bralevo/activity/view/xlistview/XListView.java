package com.bralevo.activity.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and pull-up (or footer click) load-more.
 * <p>
 * A header row is always present (so adapter positions are shifted by one in item click
 * callbacks); it has no height except while it is pulled or refreshing. Pull-down refresh is on by
 * default, load-more is off until {@link #setPullLoadEnable(boolean)} turns it on. Once a refresh
 * or load has started, further ones are ignored until {@link #onLoadComplete()}.
 */
public class XListView extends ListView {

    /** Receiver of the refresh and load-more requests. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pulls are damped by this factor. */
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener listener;

    private final TextView headerText;
    private final LinearLayout footerView;
    private final TextView footerText;
    /** Pull distance beyond which a release starts the refresh or the load. */
    private final int triggerHeight;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;

    private float lastY = -1;
    private int footerPull = 0;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both pull directions use this threshold. For example, 60dp is 180px on a 3.0-density
        // screen.
        triggerHeight = dp(60);

        LinearLayout headerView = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.GRAY);
        // The header starts at height 0, and that height is the pull state that headerHeight()
        // reads back.
        headerView.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so taps on it give no item click. Adapter positions still start one row
        // later.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.GRAY);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        addFooterView(footerView, null, false);
        // Hides the footer text at once, since load-more starts off.
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Turns pull-down refresh on or off (on by default). */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /** Turns load-more on or off (off by default); off also hides the footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    /** Ends a running refresh or load: hides the header and resets the footer. */
    public void onLoadComplete() {
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 means no previous point. If the DOWN went to a child, the first MOVE here sets it and
        // gives a delta of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates, so the value is positive while the finger moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is pulled only at the top of the list, and only when it is already
                // open or the finger moves down. Moving up shrinks it, and setHeaderHeight stops
                // it at 0.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || deltaY > 0)) {
                    // The pull is damped, so a 90px finger move adds 50px of header.
                    setHeaderHeight(headerHeight() + (int) (deltaY / OFFSET_RATIO));
                    headerText.setText(headerHeight() > triggerHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned to the top while the header grows. Returning true
                    // keeps the list itself from scrolling.
                    setSelection(0);
                    return true;
                } else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    // deltaY is negative upwards, so subtracting it grows the pull. The list still
                    // gets this move, because the branch does not return.
                    setFooterPull(footerPull - (int) (deltaY / OFFSET_RATIO));
                    footerText.setText(footerPull > triggerHeight ? "松开载入更多" : "查看更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A release or cancel past the threshold starts the refresh; a shorter pull
                // collapses the header.
                if (pullRefreshEnable && !refreshing && headerHeight() > 0) {
                    if (headerHeight() > triggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (footerPull > 0) {
                    // Decided before setFooterPull(0) clears footerPull.
                    boolean load = footerPull > triggerHeight;
                    setFooterPull(0);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        // The header is held open at the threshold height until onLoadComplete() collapses it.
        setHeaderHeight(triggerHeight);
        headerText.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // This guard covers both the footer click and a release; a disabled or running load is
        // ignored.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateFooter() {
        footerText.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
        // Restores the idle text after a load, or after the pull text was shown.
        footerText.setText("查看更多");
    }

    private int headerHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // Height never goes negative, even when a move overshoots upwards.
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    private void setFooterPull(int pull) {
        footerPull = Math.max(0, pull);
        // The pull shows as bottom padding under the footer.
        footerView.setPadding(0, 0, 0, footerPull);
    }

    private int dp(float dp) {
        // The result is truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
