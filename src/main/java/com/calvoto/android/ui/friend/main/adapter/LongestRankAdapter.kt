/*
 * Ranks friends by the Longest rank type, reusing all list, header and selection behavior
 * unchanged.
 */
package com.calvoto.android.ui.friend.main.adapter

import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendRank

class LongestRankAdapter(onClickFilter: () -> Unit) : FriendRankAdapter(onClickFilter) {
    override val rankType: VHFriendRank.RankType
        get() = VHFriendRank.RankType.RANK_TYPE_LONGEST
}
