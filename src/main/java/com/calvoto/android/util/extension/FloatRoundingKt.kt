package com.calvoto.android.util.extension

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow

/**
 * Float 소수점 이하 올림하는 함수
 */
fun Float.ceil(size: Int): Float {
    // Float scaling can misround; 1.1f.ceil(1) may give 1.2 because 1.1f * 10 is slightly above
    // 11.
    val scale = 10f.pow(size)
    return ceil(this * scale) / scale
}
/**
 * Float 소수점 이하 버리는 함수
 */
fun Float.floor(size: Int): Float {
    val scale = 10f.pow(size)
    return floor(this * scale) / scale
}

/**
 * Float 소수점 이하 반올림하는 함수
 */
fun Float.round(size: Int): Float = BigDecimal(this.toString())
    .setScale(size, RoundingMode.HALF_UP)
    .toFloat()

/**
 * + Sign을 붙이는 함수
 */
fun Float.toStringWithSign() : String = if (this > 0) "+$this" else this.toString()
