/*
 * Turns a Unix timestamp given as text in seconds into date-time text in the device's time zone.
 */
package com.bralevo.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳转换
 */
public class DateUtils {

    /**
     * 秒级时间戳转为 "yyyy-MM-dd HH:mm"（设备时区）
     */
    @SuppressLint("SimpleDateFormat")
    public static String timedate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Non-numeric or null text throws NumberFormatException.
        long seconds = Long.parseLong(time);
        return sdf.format(new Date(seconds * 1000L));
    }
}
