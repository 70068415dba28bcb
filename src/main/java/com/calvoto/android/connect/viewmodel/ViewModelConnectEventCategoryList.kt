/*
 * Fetches a connect's event categories on the IO dispatcher and mirrors the result into
 * categoryList, which the view model keeps between calls.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.EventCategoriesRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelConnectEventCategoryList : ConnectBaseViewModel() {
    /**
     * Mutated on the IO thread by loadEventCategories.
     */
    val categoryList = mutableListOf<EventCategoriesRes>()

    suspend fun loadEventCategories(connectNo: Int): List<EventCategoriesRes>? {
        return withContext(Dispatchers.IO) {
            try {
                val body = ConnectService.apiConnect.networkEventCategories(connectNo)
                    .execute()
                    .body()
                // Cleared before refilling so repeated loads don't duplicate entries; a null body
                // leaves it empty, while an exception leaves it unchanged.
                categoryList.clear()
                body?.let { categoryList.addAll(it) }
                return@withContext body
            } catch (e: Exception) {
                return@withContext null
            }
        }
    }
}
