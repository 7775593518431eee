/*
 * Holds one user's profile and balance figures in a data class, whose equality, copy and toString
 * cover every constructor property.
 */
package com.beltara.bean

/**
 * Most amounts are Strings, but member_balance, last_month_yg and last_month_js are Double, and
 * is_keep and is_vip are Int.
 */
data class UserInfoBean(
    var mobile : String,
    var nickname : String,
    var balance : String,
    var is_senior : String,
    var header_img : String,
    var uid : String,
    var member_balance : Double, //会员余额
    var recommend_code : String,
    var today_ygsr : String,
    var month_ygsr : String,
    var last_month_yg : Double,
    var last_month_js : Double,
    var all_ygsr : String,
    var is_keep : Int,
    var keep_title : String,//维护后提示信息
    var is_vip : Int //是否会员
)
