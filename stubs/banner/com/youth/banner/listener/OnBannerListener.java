// Stand-in for Banner 1.4 (com.youth.banner), which no registry serves here: only the members this app calls.
package com.youth.banner.listener;

/** A tap on a banner image. */
public interface OnBannerListener {
    /** @param position index of the tapped image in the list given to setImages */
    void OnBannerClick(int position);
}
