package com.bralevo.refreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的布局。
 * <p>
 * The same view as {@link com.bralevo.lib.refreshview.XRefreshView}, under the name some screens
 * and layouts use; XRefreshView.XRefreshViewListener is inherited from it.
 */
public class XRefreshView extends com.bralevo.lib.refreshview.XRefreshView {

    /**
     * Each constructor only passes its arguments on. Inflation from XML goes through the
     * two-argument one, as for the library view.
     */
    public XRefreshView(Context context) {
        super(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
