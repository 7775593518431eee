/*
 * Wraps PermissionX to request runtime permissions and to check existing grants. It also builds
 * two fixed permission lists. Those list builders return new mutable lists that can be passed to
 * getPermissionsX, whose callback simply forwards PermissionX's result. The isHas checks can run
 * first, so a caller can skip the request when the permissions are already granted.
 */
package com.utils

import android.Manifest
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

//权限
object PermissionsXHelper {

    //请求当前权限
    fun getPermissionsX(
        activity: FragmentActivity?,
        permissions: MutableList<String>,
        callBack: (allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) -> Unit
    ) {
        // PermissionX.init needs a FragmentActivity. The result arrives later in onResult, after
        // the user answers any system prompts, so this method returns before the callback fires.
        PermissionX.init(activity)
            .permissions(permissions)
            .request(object : RequestCallback {
                override fun onResult(
                    allGranted: Boolean,
                    grantedList: MutableList<String>,
                    deniedList: MutableList<String>
                ) {
                    // The three values are passed through untouched. Callers can inspect
                    // deniedList to see which entries failed.
                    callBack.invoke(allGranted, grantedList, deniedList)
                }
            })
    }

    //读取手机状态,判断是否有网络
    fun getSplashPermission(): MutableList<String> {
        // A new list is built on every call, so a caller may add or remove entries without
        // affecting other callers.
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.READ_PHONE_STATE)//读取手机状态
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE)//网络状态
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)//地理位置权限
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        return permissions
    }

    /**
     * Checks only phone state and network state. It does not check the two location permissions
     * that getSplashPermission also lists, so it can return true while location is still denied.
     */
    fun isHasSplashPermissionX(context: Context?): Boolean {
        return if (PermissionX.isGranted(context, Manifest.permission.READ_PHONE_STATE)//读取手机状态
            && PermissionX.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)//网络状态
        ) {
            true
        } else false
    }


    //读写文件
    fun isHasExternalStoragePermissionX(context: Context?): Boolean {
        // Both write and read must be granted. If either one is missing, the result is false.
        return if (PermissionX.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)//写手机存储
            && PermissionX.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)//读手机存储
        ) {
            true
        } else false
    }

    //读写手机存储
    fun getExternalStoragePermission(): MutableList<String> {
        // Holds the same two permissions that isHasExternalStoragePermissionX checks, in a new
        // list on each call.
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)//读写手机存储
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)//读写手机存储
        return permissions
    }
}
