/*
 * Answers location and phone-state permission questions without requesting anything. One method
 * asks LocationManager whether the GPS or network provider is switched on. The others ask
 * XXPermissions whether the listed runtime permissions are already granted. The provider check and
 * the grant checks are independent, so callers can see that one is off while the other is on.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.location.LocationManager

import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

//权限
object PermissionsHelper {

    /**
     * 判断是否开启了定位服务（GPS或网络定位）
     * @param context
     * @return
     */
    fun isLocServiceEnable(context: Context): Boolean {
        // The cast is unchecked. If getSystemService returns null here, the cast throws instead of
        // returning false.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //gps是否开启
        val gps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        //网络定位是否开启
        val network: Boolean = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Returns true when at least one provider is on. For example, GPS off with network on
        // still gives true.
        return gps || network
    }

    /**
     * 判断是否有地理位置权限
     */
    //在 Activity 或者 Fragment 中先做一次权限检测
    private fun isHasLocatinPermission(context: Activity): Boolean {
        if (XXPermissions.isHasPermission(
                context,
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
        ) {
            return true
        }
        return false
    }

    //在 Activity 或者 Fragment 中先做一次权限检测
    fun isHasLocatinPermissions(context: Context): Boolean {
        // Both location permissions go to XXPermissions in one call, and its answer is returned
        // unchanged.
        if (XXPermissions.isHasPermission(
                context,
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
        ) {
            return true
        }
        return false
    }

    /**
     * 读取手机状态
     */
    //在 Activity 或者 Fragment 中先做一次权限检测
    fun isHasPhoneStatePermission(context: Context): Boolean {
        // Only READ_PHONE_STATE is checked.
        return if (XXPermissions.isHasPermission(context, Permission.READ_PHONE_STATE)) {
            true
        } else false
    }
}
