/*
 * Lets a class expose one CompositeDisposable that collects its Rx subscriptions.
 */
package com.calvoto.android.connect.ui.base

import io.reactivex.disposables.CompositeDisposable

interface ICompositeDisposable {
    val compositeDisposable: CompositeDisposable
}
