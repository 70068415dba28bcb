package com.calvoto.android.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calvoto.android.CalvotoApplication
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelNotification : ViewModel() {
    private val apiService: MobileApiService by lazy {
        ApiClientFactory.getApiBuilder(CalvotoApplication.get()).create(MobileApiService::class.java)
    }
    val liveDataBadgeMessage = MutableLiveData<Boolean>(false)
    val liveDataBadgeSpecial = MutableLiveData<Boolean>(false)

    private suspend fun _internalRequestBadgeMessage(): Int = withContext(Dispatchers.IO) {
        try {
            val json = apiService.getBadgeCountMessage(1, null).execute().body()
            json?.results?.result?.count ?: 0
        } catch (e: Throwable) {
            0
        }
    }

    private suspend fun _internalRequestBadgeSpeical(): Int = withContext(Dispatchers.IO) {
        try {
            // Same call as the message badge, with 2 instead of 1.
            val json = apiService.getBadgeCountMessage(2, null).execute().body()
            json?.results?.result?.count ?: 0
        } catch (e: Throwable) {
            0
        }
    }

    fun refreshBadgeMessage() {
        viewModelScope.launch {
            // Badge is on only when the count is exactly 1; any other count, or a failed request,
            // sets it false.
            liveDataBadgeMessage.postValue(_internalRequestBadgeMessage() == 1)
        }
    }

    fun refreshBadgeSpeical() {
        viewModelScope.launch {
            liveDataBadgeSpecial.postValue(_internalRequestBadgeSpeical() == 1)
        }
    }
}
