/*
 * Subscribes Rx Single, Maybe and Observable sources with plain callbacks. Each overload builds an
 * anonymous disposable observer that forwards events to the lambdas and disposes itself on the
 * terminal event. No Disposable is returned, so the terminal callbacks are the only place the
 * subscription ends.
 */
package com.calvoto.android.util.extension

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observers.DisposableMaybeObserver
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver

/**
 * @param onSuccess Callback on success
 * @param onError Callback on error
 */
inline fun<T> Single<T>.apiSubscribe(
    crossinline onSuccess: (T) -> Unit,
    crossinline onError: (Throwable) -> Unit
) {
    // The callback runs first and dispose follows. A Single ends with exactly one of these two
    // events.
    subscribe(object : DisposableSingleObserver<T>() {
        override fun onError(e: Throwable) {
            onError(e)
            dispose()
        }

        override fun onSuccess(result: T & Any) {
            onSuccess(result)
            dispose()
        }
    })
}

inline fun<T> Maybe<T>.apiSubscribe(
    crossinline onSuccess: (T) -> Unit,
    crossinline onError: (Throwable) -> Unit,
    noinline onComplete: (() -> Unit)? = null
) {
    subscribe(object : DisposableMaybeObserver<T>() {
        override fun onComplete() {
            // Completion means the Maybe was empty. When no onComplete was given nothing is
            // called, but the observer is still disposed.
            onComplete?.invoke()
            dispose()
        }

        override fun onSuccess(result: T & Any) {
            onSuccess(result)
            dispose()
        }

        override fun onError(e: Throwable) {
            onError(e)
            dispose()
        }

    })
}

/**
 * @param onNext Callback on each item
 * @param onError Callback on error
 */
inline fun<T> Observable<T>.apiSubscribe(
    crossinline onNext: (T) -> Unit,
    crossinline onError: (Throwable) -> Unit
) {
    subscribe(object : DisposableObserver<T>() {
        // Items do not dispose; only onError or onComplete end the subscription.
        override fun onNext(result: T & Any) {
            onNext(result)
        }

        override fun onError(e: Throwable) {
            onError(e)
            dispose()
        }

        override fun onComplete() {
            dispose()
        }
    })
}
