/*
 * Passes an emission only when it equals false, dropping true values.
 */
package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Predicate

@Suppress("UNCHECKED_CAST")
internal object NotTruePredicateB : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t == false
    }
}
