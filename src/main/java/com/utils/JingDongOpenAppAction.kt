package com.utils

/**
 * Description: 京东打开应用的动作：带着要打开的页面（[helper]）
 *
 * The JD (Kepler) SDK reports the outcome of opening the page as a status code, which
 * [JingDongOpenAppRunnable] handles on the main thread with this action. That SDK is not part of
 * this build, so no status ever arrives here.
 */
class JingDongOpenAppAction(val helper: JingDongHelper)
