package com.calvoto.android.connect.ui.creation

import u6.r_2

@Suppress("UNCHECKED_CAST")
internal object NotTruePredicate : r_2<Boolean> {
    override fun test(t: Boolean): Boolean {
        return !t
    }
}
