/*
 * Dismisses a recommended friend on the server, sending the recommendation reason along with the
 * user number, and on success drops that user from UsersManager.recommendFriendList. The list edit
 * runs in a child coroutine on Dispatchers.Default, so callers get the response before observers
 * see the update.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.network.response.ApiPatchCommonResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.deleteRecommendFriendBody(
    recommendFriend: Friend
): ApiPatchCommonResult? {
    return try {
        recommendFriend.userNo.let { targetUserNo ->
            mapOf(
                "reason" to recommendFriend.recommendReason,
                "targetUserNo" to targetUserNo
            ).let { parmas ->
                UsersManager.api.removeRecommendFriend(parmas).execute().body()?.also { response ->
                    launch(Dispatchers.Default) {
                        if (response.isSuccess()) {
                            (UsersManager.recommendFriendList.value as List<Friend>?)?.toMutableList()?.run {
                                // A copy is edited and posted even when no entry matches, so
                                // observers then receive an unchanged list.
                                indexOfFirst { it.userNo == targetUserNo }
                                    .takeIf { it != -1 }
                                    ?.also {
                                        removeAt(it)
                                    }
                                UsersManager.recommendFriendList.postValue(this)
                            }
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Network or parsing exceptions become a null result instead of propagating.
        null
    }
}
