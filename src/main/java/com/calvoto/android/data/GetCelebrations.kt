/*
 * Fetches the celebration friend list, posts it to UsersManager.celebrationList, and returns it.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend

internal suspend fun getCelebrationsBody(): ArrayList<Friend>? {
    return try {
        UsersManager.api.getListOfCelebration().execute().body()?.results?.result?.run {
            // A null friendList leaves the LiveData untouched and returns null.
            friendList?.also {
                UsersManager.celebrationList.postValue(it)
            }
        }
    } catch (e: Exception) {
        null
    }
}
