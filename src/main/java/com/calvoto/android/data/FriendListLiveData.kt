/*
 * Creates a friend-list LiveData that starts with an empty list, not null.
 */
package com.calvoto.android.data

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.common.friend.model.Friend

internal fun friendListLiveData() = MutableLiveData<List<Friend>>(ArrayList<Friend>())
