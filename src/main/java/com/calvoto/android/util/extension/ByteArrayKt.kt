/*
 * Byte array helpers: prefix matching at an offset, and uppercase hex encoding at two characters
 * per byte.
 */
package com.calvoto.android.util.extension

fun ByteArray.startWith(
        prefix: ByteArray,
        toffset: Int = 0
): Boolean {
    val to = prefix.size
    // An out-of-range offset returns false instead of indexing past the end; with size 5 and a
    // 3-byte prefix, only offsets 0 to 2 pass.
    if (toffset < 0 || toffset > size - to) {
        return false
    }
    for (i in 0 until to) {
        if (this[toffset + i] != prefix[i]) {
            return false
        }
    }
    return true
}

/**
 * ByteArray to Hex String
 */
private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHexString(): String {
    val hexChars = CharArray(size * 2)
    forEachIndexed { index, b ->
        hexChars[index * 2] = HEX_DIGITS[(b.toInt() and 0xFF).ushr(4)]
        hexChars[index * 2 + 1] = HEX_DIGITS[b.toInt() and 0x0F]
    }
    return String(hexChars)
}
