/*
 * Runs action for at most the first value in each 500 ms window; onNext feeds a subject throttled
 * on the Android main-thread scheduler, and later values in the window are dropped.
 */
package com.calvoto.android.connect.util

import com.calvoto.android.connect.ui.base.ICompositeDisposable
import com.calvoto.android.connect.ui.base.registeComposite
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ThrottledAction<T : Any>(compositeDisposable: ICompositeDisposable, val action: (T) -> Unit) {
    private val subject: PublishSubject<T> = PublishSubject.create()

    init {
        subject
            .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // Swallowing failures keeps one throwing action from ending the subscription.
                runCatching {
                    action.invoke(it)
                }
            }.registeComposite(compositeDisposable)
    }

    fun onNext(t: T) {
        runCatching {
            subject.onNext(t)
        }
    }
}
