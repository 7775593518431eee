// Stand-in for Scrollable (ru.noties.scrollable), which no registry serves here: only the members this app calls.
package ru.noties.scrollable;

/**
 * Tells a {@link ScrollableLayout} whether its scrolling content can still scroll in a direction (negative: towards
 * its top), like {@link android.view.View#canScrollVertically(int)}.
 */
public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
