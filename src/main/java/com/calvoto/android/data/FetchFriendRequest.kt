/*
 * Fetches pending friend requests and returns them. The received list is posted as a mutable copy,
 * which onFriendAccepted casts and edits in place. A null receiveList posts an empty list.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.rank.model.FriendRequest
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getFriendRequestListBody(): FriendRequest? {
    return try {
        val result =
            UsersManager.api.getFriendRequestList().execute().body()
        result?.results?.result?.friendRequest?.also { response ->
            UsersManager.joinReceivedFriendList.postValue(response.receiveList?.toMutableList() ?: arrayListOf<Friend>())
        }
    } catch (e: Exception) {
        null
    }
}
