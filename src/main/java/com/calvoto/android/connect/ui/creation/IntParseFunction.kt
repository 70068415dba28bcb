package com.calvoto.android.connect.ui.creation

import u6.o_2

@Suppress("UNCHECKED_CAST")
internal object IntParseFunction : o_2<CharSequence, Int> {
    override fun apply(t: CharSequence): Int {
        return t.toString().trim().toIntOrNull() ?: 0
    }
}
