package com.calvoto.android.connect.ui.creation

import u6.r_2

/**
 * Passes only false values; same logic as CreateNegatePredicate5.
 */
internal object ModifyNegatePredicate5 : r_2<Boolean> {
    override fun test(b: Boolean): Boolean = !b
}
