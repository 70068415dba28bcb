/*
 * RxJava predicate passing only false values; every true emission is filtered out.
 */
package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Predicate

@Suppress("UNCHECKED_CAST")
internal object NotTruePredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return !t
    }
}
