/*
 * Backs a user search screen. Setting the search text starts a search of the local cache and a
 * remote search at the same time, and the combined result is published through LiveData. Later
 * remote pages are added to that same SearchResult object when requested. A list of recently
 * selected users is shared between LiveData and PrefSearch, and each change to it is written back
 * to PrefSearch. After a status check, the class can also turn on the friend name and birthday
 * agreements.
 */
package com.calvoto.android.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.data.preference.PrefSearch
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelSearchUsers : BaseViewModel() {

    /**
     * Holds one search's results and its paging state; requestSearchUsersMore updates page and
     * hasMore and appends to remoteList in place.
     */
    inner class SearchResult(cachedList: List<Friend>?, remoteList: MutableList<Friend>, keyword: String, school: String) {
        val cachedList: List<Friend>? = cachedList
        val remoteList: MutableList<Friend> = remoteList
        val keyword: String = keyword
        val school: String = school
        var page: Int = 1
        var hasMore: Boolean = true
    }

    /**
     * Each remote request asks for this many users, and the same number decides whether more pages
     * may exist.
     */
    val DEFAULT_PAGE_LOAD_SIZE: Int = 50
    val searchRequestResult = MutableLiveData<SearchResult?>(null)

    /**
     * Starts from the list stored in PrefSearch, and each edit changes that list in place before
     * writing it back.
     */
    val historySearchSelected =
        MutableLiveData<MutableList<PrefSearch.SearchHistory>>(PrefSearch.searchHistorys.list)

    fun addSearchSelectItem(user: Friend) {
        viewModelScope.launch(Dispatchers.Main) {
            val list = historySearchSelected.value
            if (list != null) {
                // Any earlier entry with the same userNo is removed first, so each user appears
                // once and moves to the front with a new timestamp.
                val idx = list.indexOfFirst { (it.member.userNo == user.userNo) }
                if (idx >= 0) {
                    list.removeAt(idx)
                }
                list.add(0, PrefSearch.SearchHistory(user, System.currentTimeMillis()))
                // Keep only the 10 most recent entries
                val resizeing = if (list.size > 10) {
                    // For example, with 11 entries, the oldest one at index 10 is dropped.
                    list.subList(0, 10)
                } else {
                    list
                }
                historySearchSelected.value = resizeing
                PrefSearch.searchHistorys = PrefSearch.searchHistorys.apply { this.list = resizeing }
            }
        }
    }

    /**
     * idx must be a valid index into the current history list, or removeAt throws.
     */
    fun removeRecentItem(idx: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            val list = historySearchSelected.value
            if (list != null) {
                list.removeAt(idx)
                historySearchSelected.value = list
                PrefSearch.searchHistorys = PrefSearch.searchHistorys.apply { this.list = list }
            }
        }
    }

    /**
     * Assigning any value, even the same one, starts a new search.
     */
    var searchFilterText: String = ""
        set(v) {
            field = v
            requestSearhUsers()
        }
    /**
     * Read only when a search starts, so changing it alone does not start a new search.
     */
    var searchFilterClassName: String = ""
    private var searchJob: Job? = null


    /**
     * Uses the keyword and school stored in lastResult, not the current filters. For example, a
     * first page of 50 leaves hasMore true, and a second page of 20 is appended and sets hasMore
     * to false.
     */
    suspend fun requestSearchUsersMore(lastResult: SearchResult) {
        withContext(Dispatchers.IO) {
            if (lastResult.hasMore.not()) return@withContext
            // The page number goes up before the request, even if the call returns null.
            lastResult.page += 1
            val data = UsersManager.getSearchUsers(
                lastResult.keyword,
                lastResult.school,
                lastResult.page
            )
            data?.also {
                lastResult.remoteList.addAll(it)
            }
            // A short or empty page means there is nothing more to load
            if (data.isNullOrEmpty() || data.size < DEFAULT_PAGE_LOAD_SIZE) {
                lastResult.hasMore = false
            }
        }
    }

    fun requestSearhUsers() {
        // Clearing the result and cancelling the previous job stop an older response from
        // replacing a newer query, and a keyword shorter than two characters leaves the result
        // null.
        searchRequestResult.value = null
        searchJob?.cancel()
        if (searchFilterText.length < 2) return
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            val keyword = searchFilterText
            val school = searchFilterClassName
            val cached = async {
                return@async UsersManager.searchFriendFromCached(keyword, school)
            }
            val remote = async {
                return@async UsersManager.getSearchUsers(keyword, school, size = DEFAULT_PAGE_LOAD_SIZE)
            }
            val result = SearchResult(cached.await(), remote.await()
                ?: arrayListOf(), keyword, school).apply {
                // Only a full page of exactly 50 means more users may exist, and a null remote
                // response becomes an empty list with hasMore set to false.
                hasMore = (remoteList.size == DEFAULT_PAGE_LOAD_SIZE)
            }
            searchRequestResult.value = result
        }
    }

    /**
     * Returns null when not certified, false on any exception or failed update, true otherwise.
     */
    suspend fun setConfigNameAndBirthday(context: Context, hasCertify: () -> Unit) = withContext(Dispatchers.IO) {
        var result = false
        try {
            val apiService = ApiClientFactory.getApiBuilder(context).create(MobileApiService::class.java)
            val status = apiService.getMyStatus(UsersManager.lastLoginUserNo).execute().body()
            val userStatus = status?.results?.result?.userStatus
            // Any value other than "Y", ignoring case, counts as not certified, and so does a
            // missing status.
            if ("Y".equals(userStatus?.serialYn, ignoreCase = true) == false) {
                // Not certified yet: hand over to the caller
                withContext(Dispatchers.Main) { hasCertify() }
                return@withContext null
            }
            val body = apiService
                .updateConfigMember(
                    mapOf(
                        Pair("friendNameAgreement", 1),
                        Pair("friendBirthdayAgreement", 1)
                    )
                )
                .execute()
                .body()
            // Only the code "1" counts as success, and only then are both local agreement flags
            // set.
            result = body?.results?.result?.code == "1"
            if (result) {
                PrefConfigGolfFriend.friendNameAgreement = true
                PrefConfigGolfFriend.friendBirthdayAgreement = true
            }
            return@withContext result
        } catch (e: Exception) {
            false
        }
    }

}
