// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/** What the layout tells its header or footer while the user pulls and while a refresh or load-more runs. */
public interface RefreshInternal {

    /** The view the layout adds above (header) or below (footer) its content. */
    @NonNull
    View getView();

    /** The layout's theme colours: the main colour first, then the accent. */
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * The visible part changed.
     *
     * @param isDragging    true while a finger pulls, false while the layout animates
     * @param percent       offset / height: 1 is the point where releasing starts the refresh or load-more
     * @param offset        how many pixels of it are visible
     * @param height        its height at rest when open
     * @param maxDragHeight the furthest it can be pulled
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** A refresh (header) or load-more (footer) has started; it stays open until finished. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * The refresh or load-more is finished.
     *
     * @return how many milliseconds to keep it open to show the result before it slides back
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
