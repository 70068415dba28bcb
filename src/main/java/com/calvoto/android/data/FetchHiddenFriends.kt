package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.common.friend.response.FriendListResult
import kotlinx.coroutines.CoroutineScope

/**
 * On success the published hidden list is replaced. On failure it keeps its old value.
 */
suspend fun CoroutineScope.getHiddenFriends(): ArrayList<Friend>? {
    return try {
        val response = UsersManager.api.getHiddenFriends().execute().a() as FriendListResult?
        response?.results?.result?.friendList?.also { friendList->
            UsersManager.hiddenFriendList.n(friendList)
        }
    } catch (e: Exception) {
        null
    }
}
