/*
 * Renders one vote option heading in the member list with its text and vote count, and marks it
 * through view states rather than through colours set in code.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.VotingItemRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHVoteMembersItemTitle(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHVoteMembersItemTitle {
            return LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_vote_member_title,parent,false).let { VHVoteMembersItemTitle(it) }
        }
    }

    init {
        // Disabled once at creation; update changes only the selected and activated states, so the
        // disabled state stays across binds.
        containerView.findViewById<RelativeLayout>(AppResources.Id.viewVoteItem).isEnabled = false
    }

    fun update(voteItem: VotingItemRes, isClosed: Boolean) {
        containerView.findViewById<AppCompatTextView>(AppResources.Id.voteItemText).text = voteItem.itemText
        containerView.findViewById<AppCompatTextView>(AppResources.Id.memberCount).text = "${voteItem.totalVote}명"
        containerView.findViewById<RelativeLayout>(AppResources.Id.viewVoteItem).run {
            isSelected = voteItem.isVote
            // Activated only when the vote is closed and this option is the maximum; isClosed
            // false with isMax true gives false.
            isActivated = isClosed && voteItem.isMax
        }
    }
}
