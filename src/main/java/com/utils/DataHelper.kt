package com.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Description: 数据处理助手
 */
object DataHelper {

    /**
     * 保留两位小数（四舍五入），如 39.9 - 10.0 得到 "29.90"
     */
    fun reservedDecimal(value: Double): String {
        // BigDecimal.valueOf goes through the shortest decimal text of the double, so
        // 29.899999999999999 is read as 29.9 before rounding.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }
}
