package com.calvoto.android.data

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.common.friend.model.Friend

/**
 * Lazily created LiveData of hidden friends that starts as an empty list.
 */
internal val hiddenFriendList by lazy { MutableLiveData<List<Friend>>(arrayListOf()) }
