/*
 * Fetches recommended friends, posts them to recommendFriendList and returns them. A missing list
 * or an exception posts nothing and returns null.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getRecommendFriendsBody(): ArrayList<Friend>? {
    return try {
        val response = UsersManager.api.getListOfRecommendFriend().execute().body()
        response?.results?.result?.friendList?.also { recommend ->
            UsersManager.recommendFriendList.postValue(recommend)
        }
    } catch (e: Exception) {
        null
    }
}
