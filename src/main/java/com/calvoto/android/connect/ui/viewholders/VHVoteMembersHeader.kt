/*
 * Renders the header above a vote's member list: the title with a status prefix, and the formatted
 * close time.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class VHVoteMembersHeader(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        /**
         * A separate instance with the same pattern as the vote list row, so both screens show
         * close times the same way.
         */
        val formatDate = SimpleDateFormat("yyyy년 M월 d일 (E) a h:mm 마감", Locale.KOREA)
        fun obtain(parent: ViewGroup): VHVoteMembersHeader {
            return LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_vote_member_header, parent,false).let { VHVoteMembersHeader(it) }
        }
    }

    fun update(voteInfo: VotingInfoRes) {
        // Only status 1 counts as closed and gets the "[종료] " prefix; every other value, e.g. 0,
        // is shown with "[투표중] ".
        val isClosed = voteInfo.status == 1
        containerView.findViewById<AppCompatTextView>(AppResources.Id.voteTitle).text = (if(isClosed) "[종료] " else "[투표중] ") + voteInfo.title
        containerView.findViewById<AppCompatTextView>(AppResources.Id.voteCloseDate).text = formatDate.format(voteInfo.closeDate).toString()
    }
}
