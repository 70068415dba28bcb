/*
 * Binds one vote summary into a list row built by obtain: title, formatted close time, an optional
 * first-come limit, participant count and a joined badge. Rows are recycled, so update sets every
 * view on both branches rather than relying on what a previous item left behind.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.VotingSummaryRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import android.view.View

class VHConnectVoteListItem(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        /**
         * Shared by all instances, it renders the close time in Korean as year, month, day,
         * weekday, AM/PM and h:mm, followed by a closing suffix.
         */
        val formatDate = SimpleDateFormat("yyyy년 M월 d일 (E) a h:mm 마감", Locale.KOREA)
        fun obtain(parent: ViewGroup): VHConnectVoteListItem {
            val view = LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_connect_vote_list_item, parent, false)
            return VHConnectVoteListItem(view)
        }
    }

    fun update(item: VotingSummaryRes) {
        itemView.findViewById<AppCompatTextView>(AppResources.Id.voteTitle).text = item.title
        itemView.findViewById<AppCompatTextView>(AppResources.Id.dateClose).text = formatDate.format(item.closeDate).toString()
        // Zero hides the whole limit group; any other value, e.g. 30, shows the group with the
        // text "선착순 30명".
        if(item.limitCount == 0) {
            itemView.findViewById<Group>(AppResources.Id.containerLimit).visibility = View.GONE
        } else {
            itemView.findViewById<Group>(AppResources.Id.containerLimit).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(AppResources.Id.limit).text = "선착순 ${item.limitCount}명"
        }
        itemView.findViewById<AppCompatTextView>(AppResources.Id.voteCount).text = "${item.totalVote}명 참여중"

        // The badge's selected state tracks isVote, which lets state-based styling set voters
        // apart from non-voters.
        if(item.isVote) {
            itemView.findViewById<AppCompatTextView>(AppResources.Id.isJoinVote).run {
                text = "참여완료"
                isSelected = true
            }
        } else {
            itemView.findViewById<AppCompatTextView>(AppResources.Id.isJoinVote).run {
                text = "미참여"
                isSelected = false
            }
        }



    }
}
