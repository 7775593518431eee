/*
 * Starts system activities for dialing a number and opening a URL, and checks whether a package is
 * installed. The launching methods skip the intent and show a toast when their input is null or
 * empty. They print any exception thrown while starting the activity instead of rethrowing it.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

/**
 * Description: 跳转工具对象助手
 */
object IntentHelper {

    /**
     * 打开拨号界面
     *
     * @param context
     * @param telNumber     电话
     */
    fun systemCall(context: Context?, telNumber: String?) {
        if (!TextUtils.isEmpty(telNumber)) {
            try {
                val intent = Intent()
                // DIAL only opens the dialer with the number filled in; it does not place the
                // call.
                intent.action = "android.intent.action.DIAL"
                intent.data = Uri.parse("tel:$telNumber")
                // With a null context nothing starts and no toast is shown.
                context?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            ToastHelper.shortToast(context, "号码为空！")
        }
    }

    /**
     * 打开拨号界面
     *
     * @param context
     * @param telNumber     电话
     * @param promptMsg     号码为空时的提示
     */
    fun systemCall(context: Context?, telNumber: String?, promptMsg: String?) {
        if (!TextUtils.isEmpty(telNumber)) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.DIAL"
                intent.data = Uri.parse("tel:$telNumber")
                context?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            ToastHelper.shortToast(context, promptMsg)
        }
    }

    /**
     * 启动系统默认游览器下载或观看
     *
     * @param context
     * @param url
     */
    fun openSystemWebView(context: Context?, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                // NEW_TASK lets the activity start from a context that is not an Activity, such as
                // the application context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A null context throws here and lands in the catch below, so the error is only
                // printed.
                context!!.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 检查某个APK是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    fun checkPackage(context: Context?, packageName: String?): Boolean {
        if (packageName == null || "" == packageName) {
            return false
        }
        try {
            // Only the lookup's outcome is used: a returned info means true, and
            // NameNotFoundException means false.
            context!!.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return false
    }
}
