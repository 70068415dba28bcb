/*
 * Cancels a friend request as a blocking call and returns its body, or null on an empty body or
 * any exception.
 */
package com.calvoto.android.data


fun requestCancelJoinFriendBody(userNo: Int) =
    try {
        val result =
            UsersManager.api.cancelFriendRequest(userNo).execute().body()
        result?.let {
            // The user number is emitted only when the response reports success.
            if (it.isSuccess) UsersManager.eventCancelJoinRequest.onNext(userNo)
            result
        }
    } catch (e: Exception) {
        null
    }
