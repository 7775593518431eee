// Stand-in for Banner 1.4 (com.youth.banner), which no registry serves here: only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/** Loads the images of a banner's pages, which are plain ImageViews; subclasses load (for example with Glide). */
public abstract class ImageLoader implements Serializable {

    /** Loads {@code path} (one element of the list given to setImages) into {@code imageView}. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
