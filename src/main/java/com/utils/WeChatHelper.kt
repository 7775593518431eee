package com.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * Description: 微信分享助手
 */
object WeChatHelper {

    /** WeChat rejects a thumbnail larger than 32 KB. */
    private const val THUMB_MAX_BYTES = 32 * 1024
    /**
     * The longer side of the thumbnail in pixels; the shorter side scales to match.
     */
    private const val THUMB_SIZE = 150

    /**
     * 分享网络图片到微信
     *
     * @param activity 当前界面
     * @param appId    微信开放平台的 AppID
     * @param scene    0 会话（好友），1 朋友圈
     * @param imageUrl 图片地址
     * @param onSent   runs once the request has been handed to WeChat
     */
    fun weChatShareImage(activity: Activity, appId: String, scene: Int, imageUrl: String, onSent: () -> Unit = {}) {
        val appContext = activity.applicationContext
        // The image is fetched first; WeChat needs the picture itself, not its address.
        Glide.with(appContext).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // A new API is created and registered with the given appId on every share, not
                // Constants.wx_api.
                val api = WXAPIFactory.createWXAPI(appContext, appId, true)
                api.registerApp(appId)

                val message = WXMediaMessage(WXImageObject(resource))
                message.thumbData = thumbData(resource)

                val req = SendMessageToWX.Req()
                // A time-based transaction tells apart the replies to separate shares.
                req.transaction = "img" + System.currentTimeMillis()
                req.message = message
                // Any scene other than 1 goes to a chat.
                req.scene = if (scene == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                api.sendReq(req)
                // This runs whatever sendReq returns, and the user may still cancel inside WeChat.
                onSent()
            }

            // On failure there is only a toast, and onSent is never called.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastHelper.shortToast(appContext, "图片加载失败")
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /** A JPEG thumbnail at most THUMB_SIZE px on its longer side and under the 32 KB limit. */
    private fun thumbData(bitmap: Bitmap): ByteArray {
        // For example, 1200×800 scales by 0.125 to 150×100. Smaller images are scaled up, and
        // maxOf(1, …) keeps a thin side from reaching zero.
        val scale = THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val thumb = Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width * scale).toInt()),
            maxOf(1, (bitmap.height * scale).toInt()),
            true
        )
        var quality = 90
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            // Quality falls in steps of 10, down to 10 at the last try. If that still exceeds 32
            // KB, those bytes are returned anyway.
            quality -= 10
        } while (bytes.size > THUMB_MAX_BYTES && quality > 0)
        return bytes
    }
}
