// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator), which no registry serves here: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies a CommonNavigator with its titles and its indicator. */
public abstract class CommonNavigatorAdapter {

    /** Number of titles (pages). */
    public abstract int getCount();

    /** The title of page {@code index}; the navigator adds it if it is a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator, or null for none; the navigator adds it if it is a View. */
    public abstract IPagerIndicator getIndicator(Context context);
}
