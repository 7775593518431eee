// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** The view shown above the content while pulling down and refreshing; the layout tells it its state. */
public interface RefreshHeader {

    /** The layout's theme colours: the main colour first, then the accent. */
    void setPrimaryColors(int... colors);

    /** offset pixels of it are in sight; percent is offset / height, 1 where releasing starts the refresh. */
    void onMoving(boolean isDragging, float percent, int offset, int height);

    /** A refresh has started; it stays open until finished. */
    void onStartAnimator();

    /** The refresh is finished. @return how many ms to stay open showing the result */
    int onFinish();
}
