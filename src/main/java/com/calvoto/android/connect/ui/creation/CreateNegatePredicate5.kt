package com.calvoto.android.connect.ui.creation

import u6.r_2

/**
 * Passes only false values, so true inputs are filtered out.
 */
internal object CreateNegatePredicate5 : r_2<Boolean> {
    override fun test(b: Boolean): Boolean = !b
}
