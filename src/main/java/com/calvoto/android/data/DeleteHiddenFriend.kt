/*
 * Removes a user from the server's hidden-friend list and mirrors that removal in
 * UsersManager.hiddenFriendList. The request runs synchronously. On success, a child coroutine of
 * the caller's scope edits the cached list on Dispatchers.Default, so this function returns before
 * the list is updated.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.network.response.ApiPatchCommonResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.deleteHiddenFriendBody(
    targetUserNo: Int
): ApiPatchCommonResult? {
    // A missing response body and any exception thrown while building or executing the request
    // both return null.
    return try {
        mapOf(
            "targetUserNo" to targetUserNo
        ).let { params ->
            UsersManager.api.removeHiddenFriend(params).execute().body()?.also { response ->
                launch(Dispatchers.Default) {
                    if (response.isSuccess()) {
                        // A copy of the current list value is edited and posted, so observers
                        // get a new list instance.
                        (UsersManager.hiddenFriendList.value as MutableList<Friend>?)?.toMutableList()?.run {
                            // If no entry matches targetUserNo, the unchanged copy is still
                            // posted.
                            indexOfFirst { it.userNo == targetUserNo }
                                .takeIf { it != -1 }
                                ?.also {
                                    removeAt(it)
                                }
                            UsersManager.hiddenFriendList.postValue(this)
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        null
    }
}
