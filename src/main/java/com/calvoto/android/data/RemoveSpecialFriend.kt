/*
 * Asks the API to remove a special friend. For any non-null reply, it sets that user's
 * relationship to 0 in specialFriendList on the main dispatcher, then returns the reply. Any
 * exception returns null.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.removeSpecialFriendBody(user: Friend) = try {
    val apiResult =
        UsersManager.api.removeSpecialFriend(user.userNo)
            .execute().body()
    apiResult?.let { _ ->
        launch(Dispatchers.Main) {
            UsersManager.specialFriendList.value?.let { specialFriends ->
                specialFriends.firstOrNull { it.userNo == user.userNo }?.let { fr ->
                    fr.relationship = 0
                }
                // Reassigning the same list makes LiveData notify observers of the in-place
                // relationship change.
                UsersManager.specialFriendList.value = specialFriends
            }
        }
    }
    apiResult
} catch (ex: Exception) {
    null
}
