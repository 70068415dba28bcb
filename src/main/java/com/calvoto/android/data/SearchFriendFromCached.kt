/*
 * Filters the cached friend list in memory by keyword and optional school, returning null when no
 * list is cached.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.preference.PrefConfigGolfFriend

/**
 * Real names are searched only when friendNameAgreement is set; an empty school skips the career
 * check entirely.
 */
fun searchFriendFromCachedBody(keyword: String, school: String): List<Friend>? =
    PrefConfigGolfFriend.friendNameAgreement.let { friendNameAgreement ->
        UsersManager.friendList.value?.filter { friend ->
            (friend.userNickName.contains(keyword)
                    || (friend.bookName?.contains(
                keyword
            ) ?: false)
                    || (friendNameAgreement && (friend.userName?.contains(
                keyword
            ) ?: false))) && (if (school.isNotEmpty()) friend.careerList?.any { it.careerName.contains(school) }
                ?: false else true)
        }
    }
