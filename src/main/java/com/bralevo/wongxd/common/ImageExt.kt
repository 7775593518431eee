package com.bralevo.wongxd.common

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 用 Glide 加载网络图片到这个 ImageView
 */
fun ImageView.loadImg(url: String?) {
    // with(this) ties the request to this view's host, so it stops with that host.
    Glide.with(this).load(url).into(this)
}
