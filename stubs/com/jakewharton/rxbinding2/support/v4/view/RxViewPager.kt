// Stand-in for rxbinding2's ViewPager bindings (rxbinding-support-v4-kotlin), which are built for the
// pre-AndroidX ViewPager: the same two calls over androidx.viewpager.widget.ViewPager. Each emits from
// the pager's page-change callbacks on the main thread and removes its listener when disposed.
package com.jakewharton.rxbinding2.support.v4.view

import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding2.InitialValueObservable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/** The selected page: the current one on subscribe, then each newly selected position. */
fun ViewPager.pageSelections(): InitialValueObservable<Int> = PageSelectedObservable(this)

/** The scroll states (SCROLL_STATE_IDLE, _DRAGGING, _SETTLING) as the pager moves. */
fun ViewPager.pageScrollStateChanges(): Observable<Int> = PageScrollStateObservable(this)

private class PageSelectedObservable(private val view: ViewPager) : InitialValueObservable<Int>() {
    override fun getInitialValue(): Int = view.currentItem

    override fun subscribeListener(observer: Observer<in Int>) {
        val listener = PageListener(view) { position, _ -> position?.let { observer.onNext(it) } }
        observer.onSubscribe(listener)
        view.addOnPageChangeListener(listener)
    }
}

private class PageScrollStateObservable(private val view: ViewPager) : Observable<Int>() {
    override fun subscribeActual(observer: Observer<in Int>) {
        val listener = PageListener(view) { _, state -> state?.let { observer.onNext(it) } }
        observer.onSubscribe(listener)
        view.addOnPageChangeListener(listener)
    }
}

private class PageListener(
    private val view: ViewPager,
    private val emit: (selected: Int?, scrollState: Int?) -> Unit
) : MainThreadDisposable(), ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        if (!isDisposed) emit(position, null)
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (!isDisposed) emit(null, state)
    }

    override fun onDispose() {
        view.removeOnPageChangeListener(this)
    }
}
