package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Predicate

/**
 * Passes only false values; same logic as CreateTitleFocusLostPredicate.
 */
internal object ModifyNegatePredicate : Predicate<Boolean> {
    override fun test(b: Boolean): Boolean = !b
}
