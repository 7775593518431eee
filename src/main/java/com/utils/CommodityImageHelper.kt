/*
 * Builds SpannableStrings that put a small image in front of a piece of text, for commodity
 * labels. Every method prefixes msg with two spaces, loads one drawable, sizes it to its intrinsic
 * bounds and attaches it through MyImageSpan to the first character. The two flag-based methods
 * choose the drawable from a string code, and the other two always use one fixed image.
 */
package com.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import com.bralevo.R

/**
 * Description: 电商平台图片辅助类
 */
object CommodityImageHelper {

    /**
     * 设置左侧图片
     * @param context
     * @param flag
     * @param msg
     * @return
     */
    fun setCommodityLeftImage(context: Context, flag: String, msg: String): SpannableString {
        // Two spaces are prepended because the span covers index 0 only, so the second space stays
        // between the image and msg; for msg "Shoes" the result is "  Shoes" with the image on the
        // first character.
        val spannableString = SpannableString("  $msg")
        // Flags "0" to "4" each pick a platform image; any other value falls back to the same
        // image as "0".
        val drawable = when (flag) {
            //淘宝
            "0" -> context.resources.getDrawable(R.mipmap.goods_taobao)
            //天猫
            "1" -> context.resources.getDrawable(R.mipmap.goods_tianmao)
            //京东
            "2" -> context.resources.getDrawable(R.mipmap.goods_jingdong)
            //拼多多
            "3" -> context.resources.getDrawable(R.mipmap.goods_pinduoduo)
            //蘑菇街
            "4" -> context.resources.getDrawable(R.mipmap.goods_mogujie)
            else -> context.resources.getDrawable(R.mipmap.goods_taobao)
        }
        // A drawable has empty bounds until they are set, so without this the span would have no
        // size to draw; here it is drawn at its natural size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = MyImageSpan(drawable)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either end of the
        // one-character range out of the span.
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 设置左侧背景图片
     * @param context
     * @param flag
     * @param msg
     * @return
     */
    fun setCommodityLeftBGImage(context: Context, flag: String, msg: String): SpannableString {
        val spannableString = SpannableString("  $msg")
        // Same flag mapping and fallback as setCommodityLeftImage, but with the commodity_
        // background images.
        val drawable = when (flag) {
            //淘宝
            "0" -> context.resources.getDrawable(R.mipmap.commodity_taobao)
            //天猫
            "1" -> context.resources.getDrawable(R.mipmap.commodity_tianmao)
            //京东
            "2" -> context.resources.getDrawable(R.mipmap.commodity_jingdong)
            //拼多多
            "3" -> context.resources.getDrawable(R.mipmap.commodity_pinduoduo)
            //蘑菇街
            "4" -> context.resources.getDrawable(R.mipmap.commodity_mogujie)
            else -> context.resources.getDrawable(R.mipmap.commodity_taobao)
        }
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = MyImageSpan(drawable)
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 设置左侧包邮图标
     * @param context
     * @param msg
     * @return
     */
    fun setCommodityFreeMailImage(context: Context, msg: String): SpannableString {
        val spannableString = SpannableString("  $msg")
        val drawable = context.resources.getDrawable(R.mipmap.free_mail)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = MyImageSpan(drawable)
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 设置左侧赚图标
     * @param context
     * @param msg
     * @return
     */
    fun setCommodityEarnImage(context: Context, msg: String): SpannableString {
        val spannableString = SpannableString("  $msg")
        val drawable = context.resources.getDrawable(R.mipmap.earn_image)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = MyImageSpan(drawable)
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
