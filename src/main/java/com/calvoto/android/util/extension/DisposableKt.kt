/*
 * Adds a Disposable to the owner's compositeDisposable, so that disposing the composite also
 * disposes it.
 */
package com.calvoto.android.util.extension

import com.calvoto.android.ui.base.CompositeDisposableOwner
import io.reactivex.disposables.Disposable

fun Disposable.registeCompositeDisposable(composite: CompositeDisposableOwner) {
    composite.compositeDisposable.add(this)
}
