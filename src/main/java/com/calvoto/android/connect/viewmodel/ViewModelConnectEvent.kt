/*
 * Loads the events registered for one connect, using connect info that the caller must assign
 * before loading. isInitializedConnectInfo lets callers check that assignment first.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.EventItemRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelConnectEvent : ConnectBaseViewModel() {
    /**
     * Must be set before loadRegistedEvents runs.
     */
    lateinit var connectInfo: ConnectCommonRes

    fun isInitializedConnectInfo(): Boolean {
        return ::connectInfo.isInitialized
    }

    suspend fun loadRegistedEvents(): List<EventItemRes>? {
        return withContext(Dispatchers.IO) {
            try {
                // If connectInfo is unset, the access throws UninitializedPropertyAccessException,
                // which the catch below turns into null.
                val connectNo = connectInfo.connectNo
                ConnectService.apiConnect.networkEventList(connectNo)
                    .execute()
                    .body()
            } catch (e: Exception) {
                null
            }
        }
    }
}
