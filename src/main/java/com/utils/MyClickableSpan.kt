package com.utils

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.webview.activity.WebViewActivity

/**
 * Description: 可点击文字（协议链接），点击后在应用内网页打开
 *
 * It keeps the colour of the text it covers (callers colour it with a ForegroundColorSpan) and
 * draws no underline.
 */
class MyClickableSpan(private val context: Context, private val url: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("title", "")
        intent.putExtra("url", url)
        // The context must be able to start an activity without NEW_TASK.
        context.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Only the underline is turned off. Skipping super also leaves the link colour unapplied,
        // so the text keeps its own.
        ds.isUnderlineText = false
    }
}
