package com.utils

import android.content.Context

/**
 * Description: 京东助手
 *
 * Holds the page being opened in the JD app: the context it is opened from, its title and its
 * address. When the JD app cannot take the page, [JingDongOpenAppAction] opens it in the in-app
 * web view with these values.
 * The JD (Kepler) SDK is not part of this build, so nothing opens pages through it and these stay
 * empty; JD links are opened by TaoShopHelper.openJingDongApp instead.
 */
class JingDongHelper private constructor() {

    private var mContext: Context? = null

    /** 正在打开的页面标题 */
    var getTitle: String? = null

    /** 正在打开的页面地址 */
    var getUrl: String? = null

    /**
     * Always null: nothing in this class assigns mContext.
     */
    fun getMContext(): Context? = mContext

    /**
     * 初始化京东SDK（本构建没有该SDK，无需初始化）
     */
    fun initJDSdk(app: Context, appKey: String, keySecret: String) {
    }

    companion object {
        /**
         * Created lazily and only once. Kotlin's lazy is synchronized by default, so all callers
         * share one instance.
         */
        private val sInstance: JingDongHelper by lazy { JingDongHelper() }

        @JvmStatic
        fun getInstance(): JingDongHelper = sInstance
    }
}
