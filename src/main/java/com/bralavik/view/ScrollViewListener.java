/*
 * Callback that ObservableScrollView invokes with its new and previous scroll offsets.
 */
package com.bralavik.view;

/**
 * ObservableScrollView 的滚动回调
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
