/*
 * Converts coordinates between Baidu's BD-09 and the GCJ-02 system that Amap and Tencent Maps
 * take, and opens driving navigation in one of those three map apps. Each open method builds that
 * app's URI scheme, encoding names with Uri.encode, then passes it to openMap, which pins the
 * intent to the app's package and asks the user to install the app when nothing answers.
 */
package com.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Description: 地图助手：百度(BD-09)与高德/腾讯(GCJ-02)坐标互转，调起地图App导航
 */
object MapHelper {

    private const val X_PI = Math.PI * 3000.0 / 180.0

    private const val GAODE_PACKAGE = "com.autonavi.minimap"
    private const val BAIDU_PACKAGE = "com.baidu.BaiduMap"
    private const val TENCENT_PACKAGE = "com.tencent.map"

    /**
     * 百度坐标(BD-09)转高德坐标(GCJ-02)
     *
     * @return [经度, 纬度]
     */
    fun bdToGaoDe(lat: Double, lng: Double): DoubleArray {
        // BD-09 here is a GCJ-02 point nudged in radius and angle, then shifted by (0.0065,
        // 0.006); this removes the shift first, then undoes the nudges.
        val x = lng - 0.0065
        val y = lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        // Longitude comes first, the reverse of the lat, lng parameter order.
        return doubleArrayOf(z * cos(theta), z * sin(theta))
    }

    /**
     * 高德坐标(GCJ-02)转百度坐标(BD-09)
     *
     * @return [经度, 纬度]
     */
    fun gaoDeToBaidu(lat: Double, lng: Double): DoubleArray {
        // The inverse: radius and angle are nudged the other way, then the fixed offset is added.
        val z = sqrt(lng * lng + lat * lat) + 0.00002 * sin(lat * X_PI)
        val theta = atan2(lat, lng) + 0.000003 * cos(lng * X_PI)
        return doubleArrayOf(z * cos(theta) + 0.0065, z * sin(theta) + 0.006)
    }

    /**
     * 高德地图驾车导航（GCJ-02 坐标）
     *
     * @param appName   来源应用名
     * @param startName 起点名称，为空时从当前位置出发
     */
    fun openGaoDeMap(context: Context, appName: String, startName: String, lat: Double, lng: Double, destName: String) {
        val uri = StringBuilder("amapuri://route/plan/?sourceApplication=").append(Uri.encode(appName))
        if (startName.isNotEmpty()) uri.append("&sname=").append(Uri.encode(startName))
        // dev=0: the coordinates are already GCJ-02; t=0: driving.
        uri.append("&dlat=").append(lat).append("&dlon=").append(lng)
            .append("&dname=").append(Uri.encode(destName)).append("&dev=0&t=0")
        openMap(context, GAODE_PACKAGE, uri.toString(), "高德地图")
    }

    /**
     * 百度地图驾车导航（BD-09 坐标）
     *
     * @param startName 起点名称，为空时从当前位置出发
     */
    fun openBaiDuMap(context: Context, startName: String, lat: Double, lng: Double, destName: String) {
        val uri = StringBuilder("baidumap://map/direction?")
        // The trailing & lets destination follow, whether or not an origin was added.
        if (startName.isNotEmpty()) uri.append("origin=").append(Uri.encode(startName)).append("&")
        // Coordinates and name travel in one encoded destination value; coord_type=bd09ll marks
        // the point as BD-09.
        uri.append("destination=").append(Uri.encode("latlng:$lat,$lng|name:$destName"))
            .append("&coord_type=bd09ll&mode=driving&src=").append(Uri.encode(context.packageName))
        openMap(context, BAIDU_PACKAGE, uri.toString(), "百度地图")
    }

    /**
     * 腾讯地图驾车导航（GCJ-02 坐标），从当前位置出发
     *
     * @param fromName 起点显示名称，如“我的位置”
     */
    fun openTenCentMap(context: Context, fromName: String, lat: Double, lng: Double, destName: String) {
        // The referer is the app's own label.
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val uri = "qqmap://map/routeplan?type=drive&from=" + Uri.encode(fromName) +
                "&fromcoord=CurrentLocation&to=" + Uri.encode(destName) +
                "&tocoord=" + lat + "," + lng + "&referer=" + Uri.encode(appName)
        openMap(context, TENCENT_PACKAGE, uri, "腾讯地图")
    }

    private fun openMap(context: Context, packageName: String, uri: String, mapName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Pinning the package means a missing map app shows up as ActivityNotFoundException.
        intent.setPackage(packageName)
        // NEW_TASK allows a non-activity context, such as the application, to start the map app.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.shortToast(context, "请先安装$mapName")
        }
    }
}
