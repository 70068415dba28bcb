/*
 * Parses trimmed text to Int; " 7 " gives 7, while blank or non-numeric text gives 0.
 */
package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Function

@Suppress("UNCHECKED_CAST")
internal object IntParseFunction : Function<CharSequence, Int> {
    override fun apply(t: CharSequence): Int {
        return t.toString().trim().toIntOrNull() ?: 0
    }
}
