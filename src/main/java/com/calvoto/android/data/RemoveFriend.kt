/*
 * Removes a friend through the API and, on a successful reply, emits the user number on
 * eventRemoveFriend; exceptions return null.
 */
package com.calvoto.android.data

suspend fun removeFriendBody(userNo: Int) = try {
    val apiResult =
        UsersManager.api.removeFriend(userNo)
            .execute().body()
    if (apiResult?.isSuccess == true) {
        UsersManager.eventRemoveFriend.onNext(userNo)
    }
    apiResult
} catch (ex: Exception) {
    null
}
