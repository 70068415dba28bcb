/*
 * Counts overlapping progress requests and publishes whether any are pending through
 * progressVisibilityLiveData. addProgress and removeProgress push +1 and -1 into a subject. The
 * chain sums these on an io thread and posts true while the total is above zero. onCleared
 * disposes both the shared CompositeDisposable and this chain.
 */
package com.calvoto.android.ui.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

open class BaseViewModel : androidx.lifecycle.ViewModel(), LifecycleObserver,
    CompositeDisposableOwner {
    companion object {
        /**
         * Returns the tag unchanged when no object is given; otherwise it prefixes the canonical
         * class name. For example, "list" with a com.x.Foo instance gives "com.x.Foo-list", and a
         * class with no canonical name gives "null-list".
         */
        fun simpleViewModelTag(
            tag: String,
            withClass: Any? = null
        ): String {
            return if (withClass == null) {
                tag
            } else {
                withClass.javaClass.canonicalName + "-" + tag
            }
        }

        private fun toProgressDelta(show: Boolean): Int {
            return if (show) 1 else -1
        }

        private fun sumDeltas(total: Int, delta: Int): Int {
            return total + delta
        }

        private fun isPositiveTotal(total: Int): Boolean {
            return total > 0
        }

        private fun applyVisibility(viewModel: BaseViewModel, visible: Boolean) {
            viewModel.progressVisibilityLiveData.postValue(visible)
        }
    }

    /**
     * Values are set with postValue from the io thread, so observers receive them on the main
     * thread, and rapid changes may collapse into the last value.
     */
    val progressVisibilityLiveData = MutableLiveData<Boolean>()
    /**
     * Worked example: add, add, remove gives running totals 1, 2, 1 and posts true three times;
     * one more remove gives 0 and posts false. With no seed, a first remove emits -1 and posts
     * false.
     */
    private val progressSubject: PublishSubject<Boolean> = PublishSubject.create()

    // counts pending progress requests; progress stays visible while the count is positive
    private val subscription = progressSubject
        .observeOn(Schedulers.io())
        .map(BaseViewModel::toProgressDelta)
        .scan(BaseViewModel::sumDeltas)
        .map(BaseViewModel::isPositiveTotal)
        .subscribe { applyVisibility(this@BaseViewModel, it) }

    override val compositeDisposable by lazy { CompositeDisposable() }

    fun addProgress() {
        progressSubject.onNext(true)
    }

    fun removeProgress() {
        progressSubject.onNext(false)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        // This chain is not in compositeDisposable, so it is disposed separately here.
        subscription.dispose()
        super.onCleared()
    }
}
