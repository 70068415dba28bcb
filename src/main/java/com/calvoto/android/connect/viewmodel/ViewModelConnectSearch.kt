/*
 * Backs the connect search screen. It keeps a short search history in preferences and runs round
 * and club searches as blocking calls on the IO dispatcher, returning null when anything fails. It
 * also loads the sido address list once and caches it in addressSidoCodeList, so later calls to
 * listOfSido reuse it.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.viewModelScope

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ClubConnectSearchRes
import com.calvoto.android.connect.data.network.model.connect.GconnectAddressSidoRes
import com.calvoto.android.connect.data.network.model.connect.RoundConnectSearchRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.ui.search.view.SearchFilterView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelConnectSearch : ConnectBaseViewModel() {

    /**
     * Stays null until a sido request returns a non-null body.
     */
    var addressSidoCodeList: List<GconnectAddressSidoRes>? = null

    fun addHistory(searchWord: String) {
        // Fire-and-forget: the caller returns before the preference is written.
        viewModelScope.launch(Dispatchers.IO) {
            // Most recent search first, at most five entries, no duplicates
            val history = ConnectService.pref.connectSearchHistory.toMutableList()
            // Removing an existing entry moves a repeated word to the front, for example [a, b, c]
            // plus b gives [b, a, c].
            val index = history.indexOf(searchWord)
            if (index != -1) {
                history.removeAt(index)
            }
            history.add(0, searchWord)
            // After one insertion the list holds at most six entries, so dropping index 5 removes
            // only the oldest.
            if (history.size > 5) {
                history.removeAt(5)
            }

            ConnectService.pref.connectSearchHistory = history
        }
    }

    suspend fun doSearch(param: SearchFilterView.RoundSearchQueryParam): RoundConnectSearchRes? {
        return withContext(Dispatchers.IO) {
            // An exception and a response without a body both give null, so callers cannot tell a
            // network failure from an empty result.
            return@withContext try {
                ConnectService.apiConnect.roundSearch(
                    keyword = param.keyword,
                    connectType = param.roundTypeList,
                    offset = param.offset,
                    size = param.pageSize
                ).execute().body()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * This overload is picked by the parameter type and handles club searches the same way as
     * round searches.
     */
    suspend fun doSearch(param: SearchFilterView.MoimSearchQueryParam): ClubConnectSearchRes? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                ConnectService.apiConnect.clubSearch(
                    keyword = param.keyword,
                    age = param.age,
                    bcode = param.bcode,
                    bgrade = param.bgrade,
                    offset = param.offset,
                    size = param.pageSize
                ).execute().body()
            } catch (e: Exception) {
                null
            }
        }
    }

    private suspend fun requestSidoList(): List<GconnectAddressSidoRes>? {
        return withContext(Dispatchers.Default) {
            return@withContext try {
                val list = ConnectService.apiConnect.sidoList().execute().body()
                // Only a non-null list is cached, so a failed request is tried again on the next
                // call.
                list?.let {
                    addressSidoCodeList = it
                }
                list
            } catch (t: Throwable) {
                null
            }
        }
    }

    suspend fun listOfSido(): List<GconnectAddressSidoRes>? {
        return withContext(Dispatchers.IO) {
            addressSidoCodeList?.let {
                return@withContext it
            }
            return@withContext requestSidoList()
        }
    }
}
