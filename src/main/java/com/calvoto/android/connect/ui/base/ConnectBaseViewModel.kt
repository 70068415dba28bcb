/*
 * A base ViewModel that owns one lazily created CompositeDisposable and disposes it in onCleared,
 * which ends every subscription added to it.
 */
package com.calvoto.android.connect.ui.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

open class ConnectBaseViewModel : ViewModel(), LifecycleObserver, ICompositeDisposable {
    override val compositeDisposable by lazy { CompositeDisposable() }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }
}
