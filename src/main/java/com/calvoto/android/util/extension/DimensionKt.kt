/*
 * Converts between dp and px using the system display density, truncating toward zero, and formats
 * integers with a plus sign when positive.
 */
@file:JvmName("DimensionKt")
package com.calvoto.android.util.extension

import android.content.res.Resources

fun Int.dpToPx(): Int {
    val density: Float = Resources.getSystem().displayMetrics.density
    return (this * density).toInt()
}

fun Int.pxToDp(): Int {
    val density = Resources.getSystem().displayMetrics.density
    return (this / density).toInt()
}

fun Int.toStringWithSign() : String = if (this > 0) "+$this" else "$this"
