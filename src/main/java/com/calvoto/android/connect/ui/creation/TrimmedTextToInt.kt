package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Function

/**
 * Parses the trimmed text as an int, falling back to 0.
 */
internal object TrimmedTextToInt : Function<CharSequence, Int> {
    override fun apply(text: CharSequence): Int {
        val str = text.toString()
        // Trimming first makes input like " 4 " parse as 4.
        val trimmed = str.trim().toString()
        val num = trimmed.toIntOrNull()
        // Empty or non-numeric input, or values outside the Int range, become 0.
        return num ?: 0
    }
}
