/*
 * Maps text to true when it holds at least one character, including whitespace.
 */
package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Function

@Suppress("UNCHECKED_CAST")
internal object NonEmptyTextFunction : Function<CharSequence, Boolean> {
    override fun apply(t: CharSequence): Boolean {
        return t.length > 0
    }
}
