/*
 * Holds three lists for an all-services screen (notices, service groups and banners) and exposes
 * each as read-only LiveData. On creation it first posts service groups restored from a JSON cache
 * in preferences. It then starts three independent coroutines, and each one fetches from the API
 * service on Dispatchers.IO, blocks on the Rx result and posts it. A successful service-group
 * fetch also overwrites the cache, so the next instance starts from the latest list. A fetch that
 * throws leaves the previous value in place.
 */
package com.calvoto.android.ui.fragment.allservice

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.data.model.AllServiceModel
import com.calvoto.android.data.model.CampaignEventEntity
import com.calvoto.android.data.model.NoticeModel
import com.calvoto.android.data.preference.PrefCachedAllService
import com.calvoto.gzcomponentmodule.viewmodel.GViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllServiceViewModel : GViewModel() {
    private val cachedAllServiceData by lazy { PrefCachedAllService() }
    private val mApiService by lazy { CalvotoApplication.get().appComponent.rxApiService() }

    // notice
    private val noticeLiveData = MutableLiveData<List<NoticeModel.NoticeData>>()
    val noticeData: LiveData<List<NoticeModel.NoticeData>> get() = noticeLiveData

    // all service.
    private val allServiceLiveData = MutableLiveData<List<AllServiceModel.AllServiceItemGroup>>()
    val allServiceData: LiveData<List<AllServiceModel.AllServiceItemGroup>>
        get() = allServiceLiveData

    private val bannerLiveData = MutableLiveData<List<CampaignEventEntity>>()
    val bannerData: LiveData<List<CampaignEventEntity>>
        get() = bannerLiveData

    val gson: Gson = Gson()

    /**
     * Subclassing TypeToken keeps the generic List element type at runtime, so Gson builds
     * AllServiceItemGroup objects instead of untyped maps.
     */
    private class AllServiceTypeToken : TypeToken<List<AllServiceModel.AllServiceItemGroup>>()

    init {
        // The cached JSON is posted before any network call so the list can show at once.
        // runCatching drops unreadable JSON, and the fetch started below replaces the value later.
        val cachedData = cachedAllServiceData.cachedData
        if (cachedData != null) {
            runCatching {
                gson.fromJson<List<AllServiceModel.AllServiceItemGroup>>(cachedData, AllServiceTypeToken().type)
            }.getOrNull()?.let { data ->
                allServiceLiveData.postValue(data)
            }
        }

        viewModelScope.launch { loadNoticeData() }
        viewModelScope.launch { loadAllServiceData() }
        viewModelScope.launch { loadBannerData() }
    }

    /**
     * Refreshes notices and service groups concurrently and suspends until both finish; banners
     * are not fetched again here.
     */
    suspend fun reload() = withContext(Dispatchers.Main) {
        val notice = async { loadNoticeData() }
        val servieData = async { loadAllServiceData() }
        awaitAll(notice, servieData)
    }

    private suspend fun loadNoticeData() = withContext(Dispatchers.IO) {
        try {
            val result = mApiService.getNotice(2, 3)
                .map { it.results?.result }
                .blockingGet()
            // The LiveData is set from a child coroutine on the Dispatchers.Main dispatcher, while the
            // fetch stays on Dispatchers.IO.
            launch(Dispatchers.Main) {
                // When the result or its datas is null, null is posted, which clears any earlier
                // notices.
                noticeLiveData.postValue(result?.datas)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Unit
        }
    }

    private suspend fun loadAllServiceData() = withContext(Dispatchers.IO) {
        val currentContext = CalvotoApplication.get()
        // This runs outside runCatching, so a failure here propagates from this call instead of
        // counting as a failed fetch.
        val version = currentContext.packageManager.getPackageInfo(currentContext.packageName,
                0).versionName
        runCatching {
            // A null result (missing results, result or entitys) skips both the post and the cache
            // write, as does any thrown error.
            mApiService.getAllServiceData(2, "20150101120000", version)
                .map { it.results?.result?.entitys }
                .blockingGet()
        }.getOrNull()?.let { data ->
            launch(Dispatchers.Main) { allServiceLiveData.postValue(data) }
            // Written only on success, so the cache holds the last list actually received.
            cachedAllServiceData.cachedData = gson.toJson(data)
            data
        }
    }

    private suspend fun loadBannerData() = withContext(Dispatchers.IO) {
        runCatching {
            mApiService.getAdList("IV98DDIQDQ")
                .map { it.results?.result?.entitys }
                .blockingGet()
        }.getOrNull()?.let { data ->
            launch(Dispatchers.Main) {
                bannerLiveData.postValue(data)
            }
            data
        }
    }

    fun init() {
        // No-op; loading starts in the initializer.
    }
}
