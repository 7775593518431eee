/*
 * Formats Unix timestamps, given as decimal strings of seconds, into date or time text. Each
 * method parses the string to Int and multiplies it by 1000 as a Long to get milliseconds. It then
 * formats the result with a new SimpleDateFormat that uses the device's default time zone and
 * locale.
 */
package com.utils

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date

//时间===时间戳换算
object TimeHelper {
    @SuppressLint("SimpleDateFormat")
    fun timeHMS(time: String): String? {
        val sdf = SimpleDateFormat("HH:mm:ss")
        // toInt throws NumberFormatException for an empty, non-numeric or out-of-Int-range string.
        // The 1000L factor keeps the product in Long, so "86400" becomes 86400000 ms, one day
        // after the epoch.
        val lt = time.toInt()
        return sdf.format(Date(lt * 1000L))
    }

    @SuppressLint("SimpleDateFormat")
    fun timeYMD(time: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val lt = time.toInt()
        // For example, "0" gives "1970-01-01" when the default time zone is UTC.
        return sdf.format(Date(lt * 1000L))
    }

    @SuppressLint("SimpleDateFormat")
    fun timeYMDs(time: String): String? {
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        val lt = time.toInt()
        return sdf.format(Date(lt * 1000L))
    }

    @SuppressLint("SimpleDateFormat")
    fun timeYMDHMS(time: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val lt = time.toInt()
        // Uses 24-hour hours, so "3600" gives "1970-01-01 01:00:00" in UTC.
        return sdf.format(Date(lt * 1000L))
    }

    @SuppressLint("SimpleDateFormat")
    fun timeYMDHM(time: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val lt = time.toInt()
        return sdf.format(Date(lt * 1000L))
    }
}
