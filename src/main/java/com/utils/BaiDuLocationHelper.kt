package com.utils

/**
 * Description: 百度定位助手
 *
 * The Baidu location SDK is not available to this build, so this is a plain stand-in written as
 * own code: it never obtains a fix and reports "no location" (empty texts) everywhere. The server
 * then receives an empty `location` header and empty `lng`/`lat` params, as from a device whose
 * location is off.
 */
class BaiDuLocationHelper private constructor() {

    /** 经度（无定位时为空） */
    val getLongitude: String = ""

    /** 纬度（无定位时为空） */
    val getLatitude: String = ""

    /**
     * 开始定位并上报位置；没有定位SDK，什么也不做
     */
    fun uploadLocation() {
    }

    /**
     * 请求头 location 的值，无定位时为空
     */
    fun getLocation(): String = ""

    companion object {
        private val sInstance: BaiDuLocationHelper by lazy { BaiDuLocationHelper() }

        @JvmStatic
        fun getInstance(): BaiDuLocationHelper = sInstance
    }
}
