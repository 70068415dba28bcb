/*
 * Unblocks a friend as a blocking call; success emits the user number, and an empty body or any
 * exception returns null.
 */
package com.calvoto.android.data


fun unblockFriendBody(userNo: Int) =
    try {
        val result =
            UsersManager.api.unBlockFriend(userNo).execute().body()
        result?.let {
            if (it.isSuccess) {
                UsersManager.eventUnblockFriend.onNext(userNo)
            }
            result
        }
    } catch (e: Exception) {
        null
    }
