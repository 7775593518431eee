/*
 * Opens product links in an installed shopping app when possible, and otherwise in the in-app
 * WebViewActivity. Each open...App method calls checkPackage for one package name. If the package
 * is found, it rewrites the URL's scheme to the app's own scheme and starts an ACTION_VIEW intent
 * in a new task. If the package is missing, it passes the original URL to openWebView, which turns
 * app schemes back into https. An empty URL only shows a toast, and exceptions from starting an
 * activity are caught and printed.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

import com.webview.activity.WebViewActivity

object TaoShopHelper {

    /**
     * 根据对应的类型，返回商品的对应名字
     * 0 淘宝，1天猫，2京东，3拼多多，4蘑菇街
     */
    fun getCommodityTypeName(itemType: String): String {
        // Codes "0" to "4" map to five display names. Any other string, including an empty one,
        // gets the same name as "0".
        when (itemType) {
            "0" -> {
                return "淘宝"
            }
            "1" -> {
                return "天猫"
            }
            "2" -> {
                return "京东"
            }
            "3" -> {
                return "拼多多"
            }
            "4" -> {
                return "蘑菇街"
            }
            else -> {
                return "淘宝"
            }
        }
    }

    //跳转淘宝
    fun openTaoBaoApp(context: Context?, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context, "com.taobao.taobao")) {
                var appUrl: String = url
                //https=>taobao
                if (url.startsWith("https://")) {
                    appUrl = url.replaceFirst("https://".toRegex(), "taobao://")
                    // http=>taobao
                } else if (url.startsWith("http://")) {
                    appUrl = url.replaceFirst("http://".toRegex(), "taobao://")
                    // tbopen=>taobao
                } else if (url.startsWith("tbopen://")) {
                    appUrl = url.replaceFirst("tbopen://".toRegex(), "taobao://")
                }
                try {
                    val taobaoIntent = Intent()
                    taobaoIntent.action = Intent.ACTION_VIEW
                    taobaoIntent.data = Uri.parse(appUrl)
                    // FLAG_ACTIVITY_NEW_TASK allows the start to work from a non-Activity context.
                    taobaoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // With a null context the call is skipped, and nothing is opened.
                    context?.startActivity(taobaoIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                //未安装，使用WebView打开
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    //天猫跳转，在手机中找软件
    fun openTianMaoApp(context: Context, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context, "com.tmall.wireless")) {
                // Only https is rewritten here. An http URL is handed to the app unchanged.
                val appUrl: String = if (url.startsWith("https://")) {
                    url.replaceFirst("https://".toRegex(), "tmall://")
                } else {
                    url
                }
                try {
                    val tianmaoIntent = Intent()
                    tianmaoIntent.action = Intent.ACTION_VIEW
                    tianmaoIntent.data = Uri.parse(appUrl)
                    tianmaoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(tianmaoIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                //未安装，使用WebView打开
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    //跳转京东
    fun openJingDongApp(context: Context, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context, "com.jingdong.app.mall")) {
                // Follows the same rule as openTianMaoApp. Only an https prefix is swapped for
                // this app's scheme.
                val appUrl: String = if (url.startsWith("https://")) {
                    url.replaceFirst("https://".toRegex(), "jingdong://")
                } else {
                    url
                }
                try {
                    val jingdongIntent = Intent()
                    jingdongIntent.action = Intent.ACTION_VIEW
                    jingdongIntent.data = Uri.parse(appUrl)
                    jingdongIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(jingdongIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                //未安装，使用WebView打开
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    //跳转拼多多
    fun openPinDuoDuoApp(context: Context?, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context, "com.xunmeng.pinduoduo")) {
                // This uses a plain string replaceFirst, not a regex. A URL that starts with the
                // fixed launch prefix loses that prefix, and the remainder becomes the path. For
                // example, prefix + "goods.html?id=1" becomes the app scheme and host followed by
                // "/goods.html?id=1". Any other URL, even a full https one, is appended whole
                // after the slash.
                val appUrl: String = if (url.startsWith("https://mobile.yangkeduo.com/app.html?launch_url=")) {
                    url.replaceFirst(
                        "https://mobile.yangkeduo.com/app.html?launch_url=", ""
                    )
                } else {
                    url
                }
                try {
                    val pinduoduoIntent = Intent()
                    pinduoduoIntent.action = Intent.ACTION_VIEW
                    pinduoduoIntent.data = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/$appUrl")
                    pinduoduoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(pinduoduoIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                //未安装，使用WebView打开
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 调起浏览器（WebView）
     */
    fun openWebView(context: Context?, title: String?, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            // The URL is known to be non-empty here, so the !! below cannot throw.
            var webUrl: String? = url

            //应用的scheme地址切换为浏览器的HTTPS地址
            //taobao=>https
            if (url!!.startsWith("taobao://")) {
                webUrl = url.replaceFirst("taobao://".toRegex(), "https://")
            }
            //tbopen=>https
            if (url.startsWith("tbopen://")) {
                webUrl = url.replaceFirst("tbopen://".toRegex(), "https://")
            }
            //tmall=>https
            if (url.startsWith("tmall://")) {
                webUrl = url.replaceFirst("tmall://".toRegex(), "https://")
            }
            //yangkeduo=>https
            if (url.startsWith("yangkeduo://")) {
                webUrl = url.replaceFirst("yangkeduo://".toRegex(), "https://")
            }
            //pinduoduo=>https
            if (url.startsWith("pinduoduo://")) {
                webUrl = url.replaceFirst("pinduoduo://".toRegex(), "https://")
            }
            //使用当前的浏览器
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", webUrl)
            // No NEW_TASK flag is set here, unlike on the app intents.
            context?.startActivity(intent)
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    //使用系统浏览器
    fun openSystemWebView(context: Context, url: String) {
        if (!TextUtils.isEmpty(url)) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                // No package is targeted, so the system chooses a handler for the URI.
                context.startActivity(intent)
            } catch (e: Exception) {
                // An exception from startActivity, such as when no app can handle the URI, ends
                // here and is only printed.
                e.printStackTrace()
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    //判断应用是否安装
    fun checkPackage(context: Context?, packageName: String?): Boolean {
        // A null or empty name counts as not installed.
        if (packageName == null || "" == packageName) return false
        try {
            // The lookup succeeds only when the package manager knows the name.
            // NameNotFoundException is swallowed and yields false. A null context throws from !!,
            // and that error is not caught.
            context!!.packageManager
                .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }
}
