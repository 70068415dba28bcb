/*
 * Runs a paged user search by keyword and an optional school and returns the friend list directly.
 * Nothing is stored; missing data or an exception yields null.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getSearchUsersBody(
    keyword: String,
    school: String?,
    page: Int,
    size: Int
): ArrayList<Friend>? {
    return try {
        val response = UsersManager.api.getSearchFriends(
            keyword,
            school,
            page, size
        ).execute().body()
        response?.results?.result?.friendList
    } catch (e: Exception) {
        null
    }
}
