/*
 * Downloads every friend with a synchronous execute() call and splits them into normal and special
 * lists. It also builds a userNo-keyed map of all friends. All three results are published to
 * UsersManager. Any exception returns null.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.util.extension.normalizationUserRecord
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getFriendListBody(): Pair<List<Friend>, List<Friend>>? {
    return try {
        val response = UsersManager.api.getListOfAllFriend().execute().body()
        // A missing list is handled like any other failure and yields null
        val friendList =
            response?.results?.result?.friendList ?: throw NullPointerException()
        val originFriendList = mutableMapOf<Int, Friend>()
        val normalFriendList = arrayListOf<Friend>()
        val specialFriendList = arrayListOf<Friend>()

        friendList.forEach { friend ->
            originFriendList[friend.userNo] = friend
            if (!friend.isSpecialFriend()) {
                normalFriendList.add(friend.apply {
                    normalizationUserRecord()
                    // This marks the logged-in user so it can be told apart within the normal
                    // list.
                    if (userNo == UsersManager.lastLoginUserNo) {
                        this.isMe = true
                    }
                })
            } else {
                specialFriendList.add(friend.apply {
                    // Special friends skip normalization and isMe.
                    relationship = 1
                })
            }
        }
        UsersManager.originFriendList = originFriendList
        val result = normalFriendList to specialFriendList
        UsersManager.friendList.postValue(result.first)
        UsersManager.specialFriendList.postValue(result.second)
        result
    } catch (e: Exception) {
        null
    }
}
