/*
 * Rx filter whose test inverts its input, so only false values pass.
 */
package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Predicate

/**
 * Passes only false values.
 */
internal object FieldRoundCourseFocusLostPredicate : Predicate<Boolean> {
    override fun test(value: Boolean): Boolean = !value
}
