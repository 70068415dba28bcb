package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ALL counts every friend; COMPANION counts only friends with gameCount above zero, each filled
 * before the map is returned.
 */
internal fun CoroutineScope.listCountOfFilters(friends: Collection<Friend>): Map<ViewModelRankFriendList.RankFilter, Int> {
    val result: MutableMap<ViewModelRankFriendList.RankFilter, Int> = mutableMapOf()
    result[ViewModelRankFriendList.RankFilter.ALL] = friends.size
    result[ViewModelRankFriendList.RankFilter.COMPANION] = friends.filter { it.gameCount > 0 }.size
    launch {}
    return result
}
