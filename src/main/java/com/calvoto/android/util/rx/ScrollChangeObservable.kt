/*
 * Turns a view tree's scroll-changed callbacks into an RxJava stream of signal-only items.
 * Subscribing on the main thread creates one listener per observer and registers it with the
 * view's ViewTreeObserver. Disposing removes that listener.
 */
package com.calvoto.android.util.rx

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.RequiresApi
import com.jakewharton.rxbinding2.internal.Notification
import com.jakewharton.rxbinding2.internal.Preconditions
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
internal class ScrollChangeObservable(
    val view: View
) : Observable<Any>() {
    @SuppressLint("RestrictedApi")
    override fun subscribeActual(observer: Observer<in Any>) {
        // Off the main thread the check itself reports the error to the observer, so this method
        // only returns.
        if (!Preconditions.checkMainThread(observer)) {
            return
        }
        val listener = ScrollChangeDisposable(view, observer)
        observer.onSubscribe(listener)
        view.viewTreeObserver.addOnScrollChangedListener(listener)
    }

    internal class ScrollChangeDisposable(
        private val view: View,
        private val observer: Observer<in Any>
    ) : MainThreadDisposable(), ViewTreeObserver.OnScrollChangedListener {
        override fun onDispose() {
            view.viewTreeObserver.removeOnScrollChangedListener(this)
        }

        override fun onScrollChanged() {
            // Drops callbacks that arrive after disposal. Each emission carries no data, only the
            // fact that a scroll happened.
            if (!isDisposed) {
                observer.onNext(Notification.INSTANCE)
            }
        }
    }
}
