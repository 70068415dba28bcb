package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.rank.model.FriendRequest
import com.calvoto.android.rank.response.FriendRequestResult
import kotlinx.coroutines.CoroutineScope

/**
 * Returns null on any exception or missing field.
 */
suspend fun CoroutineScope.getFriendRequestList(): FriendRequest? {
    return try {
        val result =
            UsersManager.api.getFriendRequestList().execute().a() as FriendRequestResult?
        result?.results?.result?.friendRequest?.also { response ->
            if (response.receiveList == null) {
                UsersManager.joinReceivedFriendList.n(arrayListOf<Friend>())
            }
        }
    } catch (e: Exception) {
        null
    }
}
