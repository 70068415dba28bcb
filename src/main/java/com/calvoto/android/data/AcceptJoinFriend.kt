/*
 * Emits the accepted friend on eventAddFriend, then removes that userNo from the received-request
 * list and republishes the list.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.onFriendAccepted(user: Friend) {
    UsersManager.eventAddFriend.onNext(user)
    // The current list is edited in place and then published again
    val list = UsersManager.joinReceivedFriendList.value as MutableList<Friend>?
    if (list != null) {
        val itemIndex = list.indexOfFirst { it.userNo == user.userNo }
        // If no entry matches, the unchanged list is still reposted.
        if (itemIndex != -1) {
            list.removeAt(itemIndex)
        }
        UsersManager.joinReceivedFriendList.postValue(list)
    }
}
