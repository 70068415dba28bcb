/*
 * String helpers that turn hex text into bytes and show the string as a toast.
 */
package com.calvoto.android.util.extension

import android.content.Context
import android.widget.Toast

private const val HEX_CHARS = "0123456789ABCDEF"

fun String.hexStringToByteArray(): ByteArray {
    val result = ByteArray(length / 2)

    for (i in 0 until length step 2) {
        val firstIndex = HEX_CHARS.indexOf(this[i]);
        val secondIndex = HEX_CHARS.indexOf(this[i + 1]);

        // Each pair of hex digits becomes one byte: "1F" gives (1 shl 4) or 15 = 31, stored at
        // index i shr 1.
        val octet = firstIndex.shl(4).or(secondIndex)
        result[i.shr(1)] = octet.toByte()
    }

    return result
}

fun String.showToast(context: Context, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(context, this, duration).show()
}
