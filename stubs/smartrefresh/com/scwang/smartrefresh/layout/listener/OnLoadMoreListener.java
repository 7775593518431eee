// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Runs when a load-more starts (pulled up at the bottom, or scrolled to the bottom). */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
