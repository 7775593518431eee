/*
 * Lets the Banner library load each slide through Glide; the path object, whatever its type, goes
 * straight to Glide's load.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * Description: 轮播图（Banner）的图片加载器，用 Glide 加载
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
