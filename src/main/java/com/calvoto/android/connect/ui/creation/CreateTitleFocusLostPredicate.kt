/*
 * Lets only false values through an RxJava filter and drops true.
 */
package com.calvoto.android.connect.ui.creation

import io.reactivex.functions.Predicate

internal object CreateTitleFocusLostPredicate : Predicate<Boolean> {
    override fun test(b: Boolean): Boolean = !b
}
