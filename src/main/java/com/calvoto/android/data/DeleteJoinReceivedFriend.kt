/*
 * Deletes a received friend request on the server, then on success removes that user from
 * UsersManager.joinReceivedFriendList in a coroutine launched on Dispatchers.Default within the
 * caller's scope.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.network.response.ApiPatchCommonResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.deleteJoinReceivedFriendBody(
    targetUserNo: Int
): ApiPatchCommonResult? {
    return try {
        // The user number goes straight to the API call rather than inside a parameter map; a null
        // body or an exception gives null.
        UsersManager.api.removeReceivedFriend(targetUserNo).execute().body()?.also { response ->
            launch(Dispatchers.Default) {
                if (response.isSuccess()) {
                    (UsersManager.joinReceivedFriendList.value as MutableList<Friend>?)?.toMutableList()?.run {
                        indexOfFirst { it.userNo == targetUserNo }
                            .takeIf { it != -1 }
                            ?.also {
                                removeAt(it)
                            }
                        UsersManager.joinReceivedFriendList.postValue(this)
                    }
                }
            }
        }
    } catch (e: Exception) {
        null
    }
}
