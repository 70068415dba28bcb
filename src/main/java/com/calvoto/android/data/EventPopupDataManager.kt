/*
 * Fetches event popup entries through the Rx API service, keeps them in memory, and answers
 * whether a popup can be shown. Call loadItems and wait for its callback before
 * canEventPopupDialog or getItems report new data. A "don't show today" choice is stored as a
 * yyMMdd date in PrefEventBanner.
 */
package com.calvoto.android.data

import callback.EventPopupCallback
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.data.preference.PrefEventBanner
import com.calvoto.android.main.response.EventPopupResult
import com.calvoto.android.util.extension.toDateString
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object EventPopupDataManager {
    private const val apiKey = "IVXR0H0WQF"
    /**
     * Computed on first access and then kept for the rest of the process.
     */
    private val todayDateFormatText: String by lazy {
        System.currentTimeMillis().toDateString("yyMMdd")
    }
    private val apiService: RxApiService by lazy {
        CalvotoApplication.get().appComponent.rxApiService()
    }
    private var disposable: Disposable? = null
    private var items: List<EventPopupResult.EventPopupEntity>? = null

    private fun disposeSubscribe() {
        try {
            disposable?.dispose()
            disposable = null
        } catch (e: Exception) {
        }
    }

    fun canEventPopupDialog(): Boolean {
        // Null (not yet loaded, or destroyed) and an empty list both give false.
        return items?.isNotEmpty() ?: false
    }

    fun destory() {
        disposeSubscribe()
        items = null
    }

    fun getItems(): List<EventPopupResult.EventPopupEntity>? {
        return items
    }

    fun isTodayDoNotShow(): Boolean {
        // True only when the stored skip date equals this yyMMdd text.
        return (todayDateFormatText == PrefEventBanner.eventPopupLastSkipDate)
    }

    fun loadItems(callback: EventPopupCallback) {
        // The callback runs after both success and error, on the main thread. On error, items
        // keeps its previous value.
        disposable = apiService.getMainEventPopupAdList(apiKey)
            .subscribeOn(Schedulers.io())
            .map { it.results.result.entitys }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(callback)
            .subscribe({
                disposeSubscribe()
                items = it
            }, {
                disposeSubscribe()
            })
    }

    fun updateTodayDoNotShowDate() {
        PrefEventBanner.eventPopupLastSkipDate = todayDateFormatText
    }
}
