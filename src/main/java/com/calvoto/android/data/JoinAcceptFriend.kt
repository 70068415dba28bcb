/*
 * Accepts a friend request through the API; on a successful reply it schedules onFriendAccepted on
 * the main dispatcher and returns the reply, or null on any exception.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.joinAcceptFriendBody(user: Friend) = try {
    val apiResult =
        UsersManager.api.acceptFriend(user.userNo)
            .execute().body()
    if (apiResult?.isSuccess == true) {
        launch(Dispatchers.Main) {
            onFriendAccepted(user)
        }
    }
    apiResult
} catch (ex: Exception) {
    null
}
