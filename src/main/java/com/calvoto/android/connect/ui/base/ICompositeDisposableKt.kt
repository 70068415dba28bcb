/*
 * Adds a Disposable to an owner's CompositeDisposable, so disposing that composite also disposes
 * it.
 */
@file:JvmName("ICompositeDisposableKt")

package com.calvoto.android.connect.ui.base

import io.reactivex.disposables.Disposable

fun Disposable.registeComposite(composite: ICompositeDisposable) {
    composite.compositeDisposable.add(this)
}
