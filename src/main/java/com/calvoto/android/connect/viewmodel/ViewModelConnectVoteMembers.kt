package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel

/**
 * Who voted for what: the rows of ConnectVoteMembersActivity, the vote first, then each item
 * followed by the users who chose it.
 */
class ViewModelConnectVoteMembers : ConnectBaseViewModel() {
    val itemList = MutableLiveData<List<Any>>()

    private var voteInfo: VotingInfoRes? = null

    fun initItems(voteInfo: VotingInfoRes) {
        this.voteInfo = voteInfo
        val rows = ArrayList<Any>()
        rows.add(voteInfo)
        voteInfo.items.forEach { item ->
            rows.add(item)
            rows.addAll(item.voteUsers)
        }
        itemList.value = rows
    }

    /** A vote with status 1 is closed. */
    fun isCloseVote(): Boolean = voteInfo?.status == 1
}
