/*
 * Declares LiveData containers for several friend lists and a loading flag in a ViewModel built
 * from a Context; it has fields only and no methods, and only friendList is visible outside the
 * class.
 */
package com.calvoto.android.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvoto.android.common.friend.model.Friend

class FriendListsViewModel (val context: Context) : ViewModel() {
    var friendList = MutableLiveData<ArrayList<Friend>>()
    private var ghandyFriendList = MutableLiveData<ArrayList<Friend>>()
    private var avgDistanceFriendList = MutableLiveData<ArrayList<Friend>>()
    private var avgGirFriendList = MutableLiveData<ArrayList<Friend>>()
    private var longestFriendList = MutableLiveData<ArrayList<Friend>>()
    private var nearFriendList = MutableLiveData<ArrayList<Friend>>()
    private var filteredFriendList = MutableLiveData<ArrayList<Friend>>()
    private var sortedFriendList = MutableLiveData<ArrayList<Friend>>()
    /**
     * A separate Boolean flag beside the list containers; it holds no value until something sets
     * it.
     */
    private var loading = MutableLiveData<Boolean>()
    private var selectedFriendList = MutableLiveData<ArrayList<Friend>>()
    private var pendingFriendList = MutableLiveData<ArrayList<Friend>>()

}
