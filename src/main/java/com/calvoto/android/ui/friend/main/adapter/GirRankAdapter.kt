/*
 * Ranks friends by the Gir rank type, reusing all list, header and selection behavior.
 */
package com.calvoto.android.ui.friend.main.adapter

import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendRank

class GirRankAdapter(onClickFilter: () -> Unit) : FriendRankAdapter(onClickFilter) {
    override val rankType: VHFriendRank.RankType
        get() = VHFriendRank.RankType.RANK_TYPE_GIR

}
