/*
 * Acts on a status code: 3 opens TaoShopHelper.openWebView with the helper's context, title and
 * URL; every other code, -1100 included, does nothing.
 */
package com.utils

/**
 * Description: 京东打开应用的回调状态处理
 */
class JingDongOpenAppRunnable(private val action: JingDongOpenAppAction, private val status: Int) : Runnable {

    override fun run() {
        when (status) {
            -1100 -> {}

            3 -> TaoShopHelper.openWebView(action.helper.getMContext(), action.helper.getTitle, action.helper.getUrl)
        }
    }
}
