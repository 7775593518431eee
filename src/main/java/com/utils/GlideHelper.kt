/*
 * Loads a web address or a drawable resource into an ImageView through Glide, doing nothing when
 * the context or view is null.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Description: Glide图片加载助手
 */
object GlideHelper {

    /**
     * 加载网络图片
     */
    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        // Only context and view are checked; a null url still goes to Glide.
        if (context == null || imageView == null) return
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 加载本地资源图片
     */
    fun loadImage(context: Context?, imageView: ImageView?, resId: Int) {
        if (context == null || imageView == null) return
        Glide.with(context).load(resId).into(imageView)
    }
}
