/*
 * Fetches special friends and posts them to the same specialFriendList that getFriendListBody
 * fills, but without setting relationship. Failures return null.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getSpecailFriendListBody(): ArrayList<Friend>? {
    return try {
        val response = UsersManager.api.getSpecialFriendList().execute().body()
        response?.results?.result?.friendList?.also { special ->
            UsersManager.specialFriendList.postValue(special)
        }
    } catch (e: Exception) {
        null
    }
}
