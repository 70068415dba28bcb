package com.calvoto.android.connect.ui.creation

import u6.o_2

@Suppress("UNCHECKED_CAST")
internal object NonEmptyTextFunctionB : o_2<CharSequence, Boolean> {
    override fun apply(t: CharSequence): Boolean {
        return t.length > 0 == true
    }
}
