package com.bralevo.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 改变一段文字中部分文字的颜色
 */
public class ChangeColorUtil {

    /**
     * @param text  全部文字
     * @param color 颜色，如 "#000000"
     * @param start 变色开始位置（包含）
     * @param end   变色结束位置（不包含）
     */
    public static CharSequence changeColor(String text, String color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Color.parseColor throws for an unreadable colour. setSpan throws when start or end lie
        // outside the text or end is before start.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
