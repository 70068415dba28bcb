// Stand-in for RxBinding's support-v4 Kotlin binding (the served one is built on the old support
// ViewPager, not AndroidX): emits each scroll state change of the pager while subscribed.
package com.jakewharton.rxbinding2.support.v4.view

import androidx.viewpager.widget.ViewPager
import io.reactivex.Observable

fun ViewPager.pageScrollStateChanges(): Observable<Int> = Observable.create { emitter ->
    val listener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrollStateChanged(state: Int) {
            if (!emitter.isDisposed) emitter.onNext(state)
        }
    }
    addOnPageChangeListener(listener)
    emitter.setCancellable { removeOnPageChangeListener(listener) }
}
