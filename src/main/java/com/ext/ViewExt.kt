package com.ext

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Binds the tab row to [viewPager]: one tab per page (titled by the pager's adapter), title
 * colours [normalColor] / [selectColor], a line under the selected tab, and [listener] told of tab
 * changes. The pager keeps all [tabCount] pages alive.
 *
 * @param scrollable tabs as wide as their titles in a scrolling row, instead of sharing the width
 * @param indicatorWidthAdjustContent the line as wide as the title instead of the whole tab
 */
fun QMUITabSegment.initTabLayout(
    viewPager: ViewPager?,
    tabCount: Int,
    scrollable: Boolean = false,
    indicatorWidthAdjustContent: Boolean = false,
    normalColor: Int,
    selectColor: Int,
    listener: QMUITabSegment.OnTabSelectedListener
) {
    mode = if (scrollable) QMUITabSegment.MODE_SCROLLABLE else QMUITabSegment.MODE_FIXED
    setHasIndicator(true)
    setIndicatorWidthAdjustContent(indicatorWidthAdjustContent)
    setDefaultNormalColor(normalColor)
    setDefaultSelectedColor(selectColor)
    // The limit counts pages on each side of the current one, so tabCount keeps every page alive.
    // A null pager skips this.
    viewPager?.offscreenPageLimit = tabCount
    setupWithViewPager(viewPager)
    addOnTabSelectedListener(listener)
}

/**
 * Gives the pager its adapter and opens it on page [currentItem].
 */
fun ViewPager.initMyViewPager(adapter: PagerAdapter?, currentItem: Int) {
    this.adapter = adapter
    // The adapter must come first: the page is picked from its pages.
    this.currentItem = currentItem
}

/**
 * Sets the list's layout: [type] 0 is a list, any other value a grid of [spanCount] columns;
 * [orientation] is RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1).
 */
fun RecyclerView.initRecyclerView(context: Context, type: Int, orientation: Int, spanCount: Int, reverseLayout: Boolean) {
    // type 0 gives a list, any other value a grid. spanCount is used only for the grid.
    layoutManager = if (type == 0) {
        LinearLayoutManager(context, orientation, reverseLayout)
    } else {
        GridLayoutManager(context, spanCount, orientation, reverseLayout)
    }
}

/**
 * Wires pull-to-refresh to [onRefresh] and load-more to [onLoadMore], then starts a refresh so the
 * first page loads.
 *
 * @param skipAutoRefresh do not start that first refresh
 * @param disableLoadMore turn load-more off
 */
fun SmartRefreshLayout.initSmartRefreshLayout(
    skipAutoRefresh: Boolean,
    disableLoadMore: Boolean,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit
) {
    // Listeners are set before autoRefresh, so the first refresh already reaches onRefresh.
    setEnableLoadMore(!disableLoadMore)
    setOnRefreshListener { onRefresh() }
    setOnLoadMoreListener { onLoadMore() }
    if (!skipAutoRefresh) {
        // Starts a refresh as if pulled, which calls onRefresh through the listener above.
        autoRefresh()
    }
}
