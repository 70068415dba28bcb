/*
 * Holds an observable list of Friend entries, created lazily on first access and starting empty.
 */
package com.calvoto.android.data

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.common.friend.model.Friend
import java.util.ArrayList

val joinReceivedFriendList: MutableLiveData<List<Friend>> by lazy { MutableLiveData<List<Friend>>(ArrayList()) }
