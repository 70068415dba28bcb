/*
 * Maps text to true for any non-zero length; a single space counts as non-empty.
 */
package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Function

@Suppress("UNCHECKED_CAST")
internal object NonEmptyTextFunctionB : Function<CharSequence, Boolean> {
    override fun apply(t: CharSequence): Boolean {
        return t.length > 0 == true
    }
}
