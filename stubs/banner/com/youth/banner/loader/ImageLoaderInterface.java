// Stand-in for Banner 1.4 (com.youth.banner), which no registry serves here: only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/** Makes the view of each banner page and loads one image path into it. */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    /** Loads {@code path} (one element of the list given to setImages) into {@code imageView}. */
    void displayImage(Context context, Object path, T imageView);

    /** A new page view; null makes the banner use a plain ImageView. */
    T createImageView(Context context);
}
