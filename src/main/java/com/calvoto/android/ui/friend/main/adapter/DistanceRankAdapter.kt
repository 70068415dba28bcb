/*
 * Specializes FriendRankAdapter by reporting the distance rank type and passing the filter-click
 * callback straight through.
 */
package com.calvoto.android.ui.friend.main.adapter

import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendRank

class DistanceRankAdapter(onClickFilter : () -> Unit) : FriendRankAdapter(onClickFilter) {

    override val rankType: VHFriendRank.RankType
        get() = VHFriendRank.RankType.RANK_TYPE_DISTANCE
}
