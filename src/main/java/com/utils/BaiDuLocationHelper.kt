package com.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.bralevo.JmApp

/**
 * Description: 百度定位助手
 *
 * The Baidu location SDK is not available to this build; this stand-in reads the device's location
 * from the platform's LocationManager instead: the newest last known fix of its enabled providers,
 * once uploadLocation has started it and while a location permission is granted. Without one (or
 * without a fix) it reports "no location": empty texts, so the server receives an empty `location`
 * header and empty `lng`/`lat` params.
 */
class BaiDuLocationHelper private constructor() {

    private var context: Context? = null

    /** 经度（无定位时为空） */
    val getLongitude: String get() = fix()?.longitude?.toString() ?: ""

    /** 纬度（无定位时为空） */
    val getLatitude: String get() = fix()?.latitude?.toString() ?: ""

    /**
     * 开始定位：此后从平台 LocationManager 读取最后已知位置
     */
    fun uploadLocation() {
        context = JmApp.appContext
    }

    /**
     * 请求头 location 的值 "经度,纬度"，无定位时为空
     */
    fun getLocation(): String = fix()?.let { "${it.longitude},${it.latitude}" } ?: ""

    @SuppressLint("MissingPermission")
    private fun fix(): Location? {
        // This is null until uploadLocation has run, so every getter reports no location before
        // that.
        val c = context ?: return null
        // Either permission is enough, so a coarse grant alone still yields a fix.
        if (listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .none { ContextCompat.checkSelfPermission(c, it) == PackageManager.PERMISSION_GRANTED }) return null
        val manager = c.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // This picks the newest fix by time across the enabled providers. It returns null when
        // none has one, and the getters turn that into empty text.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    companion object {
        private val sInstance: BaiDuLocationHelper by lazy { BaiDuLocationHelper() }

        @JvmStatic
        fun getInstance(): BaiDuLocationHelper = sInstance
    }
}
