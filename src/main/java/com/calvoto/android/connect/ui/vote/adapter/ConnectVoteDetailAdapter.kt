/*
 * Shows at most one vote as a single row, and the list stays empty until updateVoteInfo is called.
 * Each holder it creates gets the voting callback and the show-members callback. A full bind sets
 * up a holder only while the holder's voteInfo is null. A bind whose first payload is a
 * VotingInfoRes replaces the stored vote and refreshes the holder.
 */
package com.calvoto.android.connect.ui.vote.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingItemRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.viewholders.VHConnectVoteDetailContent

class ConnectVoteDetailAdapter(
    private val onClickEventVoting: (List<VotingItemRes>) -> Unit,
    private val onClickEventShowMember: () -> Unit
) : ConnectBaseAdapter<VHConnectVoteDetailContent>() {

    private var voteInfo: VotingInfoRes? = null

    override fun getItemCount(): Int {
        return if (voteInfo == null) 0 else 1
    }

    fun updateVoteInfo(voteInfo: VotingInfoRes) {
        this.voteInfo = voteInfo
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHConnectVoteDetailContent = VHConnectVoteDetailContent.obtain(parent).apply {
        onClickRequestVoting = onClickEventVoting
        onClickVotinMember = onClickEventShowMember
    }

    override fun onBindViewHolder(holder: VHConnectVoteDetailContent, position: Int) {
        voteInfo?.let {
            // A holder that already carries a vote is left as is here, so new data reaches it only
            // through the payload bind below.
            if (holder.voteInfo == null) {
                holder.setupVoteInfo(it)
            }
        }
    }

    override fun onBindViewHolder(holder: VHConnectVoteDetailContent, position: Int, payloads: MutableList<Any>) {
        // An empty payload list, or a first payload of another class, falls back to the base full
        // bind.
        val payload = payloads.getOrNull(0) as? VotingInfoRes ?: kotlin.run {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        voteInfo = payload
        holder.setupVoteInfo(payload)
    }


}
