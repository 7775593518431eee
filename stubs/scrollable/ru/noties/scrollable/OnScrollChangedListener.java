// Stand-in for Scrollable (ru.noties.scrollable), which no registry serves here: only the members this app calls.
package ru.noties.scrollable;

/** Told each time a {@link ScrollableLayout} scrolls, with the new and old scroll and its maximum. */
public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
