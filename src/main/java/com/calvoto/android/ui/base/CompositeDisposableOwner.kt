/*
 * Gives owners one CompositeDisposable property for collecting their subscriptions.
 */
package com.calvoto.android.ui.base

import io.reactivex.disposables.CompositeDisposable

interface CompositeDisposableOwner {
    val compositeDisposable: CompositeDisposable
}
