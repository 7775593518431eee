// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.ColorRes;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull-to-refresh container: pulling the content down past the header starts a refresh, pulling it up at the
 * bottom (or scrolling to the bottom) starts a load-more. The app calls finish* when its request answers.
 */
public interface RefreshLayout {

    /** Ends the refresh now: the header slides back. Does nothing when no refresh is running. */
    RefreshLayout finishRefresh();

    /** Ends the refresh after {@code delayed} milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more now: the footer slides back. Does nothing when no load-more is running. */
    RefreshLayout finishLoadMore();

    /** Ends the load-more after {@code delayed} milliseconds. */
    RefreshLayout finishLoadMore(int delayed);

    /**
     * Opens the header and starts a refresh as if the user had pulled. The refresh listener runs on a later turn of
     * the main thread, so a listener set right after this call is the one that runs.
     *
     * @return false when a refresh or load-more is already running
     */
    boolean autoRefresh();

    /** Turns pulling up / scrolling to the bottom into a load-more, or stops it. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Also turns load-more on, unless {@link #setEnableLoadMore} was called before. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Theme colours of the header and footer, as colour resources: the main colour first, then the accent. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);
}
