/*
 * Each call builds a separate LiveData that starts with an empty list.
 */
package com.calvoto.android.data

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.common.friend.model.Friend

fun specialFriendList() = MutableLiveData<List<Friend>>(arrayListOf())
