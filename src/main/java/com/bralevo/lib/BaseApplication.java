package com.bralevo.lib;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Application base of the shop library. It shares {@code appContext} with the base library's
 * application class (it is the same static field) and sets up Universal Image Loader, whose
 * {@code ImageLoader.getInstance()} the screens use directly.
 */
public class BaseApplication extends baselibrary.karision.com.baselibrary.application.BaseApplication {

    /**
     * Image options with rounded corners, cached in memory and on disk.
     */
    public static DisplayImageOptions defaultRoundedOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(12))
            .build();

    @Override
    public void onCreate() {
        super.onCreate();
        // Images must not be displayed through ImageLoader before this init. These defaults have
        // no rounding. defaultRoundedOptions adds 12px corners and uses RGB_565, which has no
        // alpha.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build())
                .build());
    }
}
