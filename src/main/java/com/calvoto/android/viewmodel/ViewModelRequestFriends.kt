/*
 * Loads friend requests from UsersManager into LiveData and keeps a count of special friends in
 * step with UsersManager's shared list. Construction starts a load and registers a
 * forever-observer. Each list it receives is filtered off the main thread and the count is posted.
 * onCleared removes that same observer instance.
 */
package com.calvoto.android.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.rank.model.FriendRequest
import com.calvoto.android.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewModelRequestFriends : BaseViewModel() {
    private val friendRequests = MutableLiveData<FriendRequest>()
    val specialFriendCount = MutableLiveData(0)

    val allRequestFriends get() = friendRequests

    // Kept so the same instance can be removed in onCleared
    private val specialFriendObserver = Observer<List<Friend>> {
        updateSpecialFriendList(it)
    }

    init {
        loadList()
        UsersManager.specialFriendList.observeForever(specialFriendObserver)
    }

    fun loadList() {
        // Tied to viewModelScope, so the fetch is cancelled when the ViewModel is cleared;
        // postValue delivers from any thread.
        viewModelScope.launch {
            val requestFriends = UsersManager.getFriendRequestList()
            friendRequests.postValue(requestFriends)
        }
    }

    override fun onCleared() {
        super.onCleared()
        UsersManager.specialFriendList.removeObserver(specialFriendObserver)
    }

    fun updateSpecialFriendList(list: List<Friend>) {
        // Filtering runs on Dispatchers.Default; for example, relationships 1, 2, 1 post a count
        // of 2.
        viewModelScope.launch(Dispatchers.Default) {
            // Special friends are the ones with relationship 1
            val friendList= list.filter { it.relationship == 1 }

            friendList?.let {
                specialFriendCount.postValue(it.count())
            }
        }
    }

}
