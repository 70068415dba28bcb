/*
 * Fetches hidden friends, posts them to hiddenFriendList and returns them. A missing body or list
 * posts nothing and returns null, as does an exception.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getHiddenFriendsBody(): ArrayList<Friend>? {
    return try {
        val response = UsersManager.api.getHiddenFriends().execute().body()
        response?.results?.result?.friendList?.also { friendList->
            UsersManager.hiddenFriendList.postValue(friendList)
        }
    } catch (e: Exception) {
        null
    }
}
