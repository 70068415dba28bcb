/*
 * Renders a vote message from another participant inside the shared other-message frame by
 * swapping its placeholder stub for the vote layout. obtain builds the holder and wires the detail
 * button. updateView fills the content title, the vote title and up to three choice rows. A tap on
 * the button opens ConnectVoteDetailActivity for the message's voting number.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.model.MessageCustomVote
import com.calvoto.android.connect.ui.vote.ConnectVoteDetailActivity

class VHOtherMessgeVote(view: View) : VHOtherMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHOtherMessgeVote {
            return VHOtherMessgeVote(
                LayoutInflater.from(parent.context).inflate(
                    AppResources.Layout2.view_message_other_base,
                    parent,
                    false
                )
            ).apply {
                // The detail button and the vote rows exist only after the stub is inflated, so
                // inflation must come before any of the lookups below.
                containerView.findViewById<ViewStub>(AppResources.Id.messageContainer).run {
                    setLayoutResource(AppResources.Layout2.view_message_vote)
                    inflate()
                }
                val btnDetail =
                    containerView.findViewById<AppCompatTextView>(AppResources.Id.btnDetail)
                btnDetail.setOnClickListener {
                    onClickDetail(it)
                }
            }
        }
    }

    /**
     * Does nothing when connectInfo is null or the current message has no voting_no; the return
     * inside let leaves the whole method.
     */
    private fun onClickDetail(view: View) {
        connectInfo?.let { connectInfo ->
            val votingNo = message.data?.vote?.voting_no ?: return
            val intent = ConnectVoteDetailActivity.newIntent(
                containerView.context,
                connectInfo,
                votingNo
            )
            context.startActivity(intent)
        }
    }

    override fun updateView(message: ChannelMessage) {
        val contentTitle =
            containerView.findViewById<AppCompatTextView>(AppResources.Id.contentTitle)
        contentTitle.text = message.message
        // Without vote data, only the content title is set.
        message.data?.vote?.let { voteData ->
            containerView.findViewById<TextView>(AppResources.Id.voteTitle).text = voteData.title
            updateVoteItemView(
                containerView.findViewById<AppCompatTextView>(AppResources.Id.vote1),
                voteData.items?.getOrNull(0)
            )
            updateVoteItemView(
                containerView.findViewById<AppCompatTextView>(AppResources.Id.vote2),
                voteData.items?.getOrNull(1)
            )
            updateVoteItemView(
                containerView.findViewById<AppCompatTextView>(AppResources.Id.vote3),
                voteData.items?.getOrNull(2)
            )

        }
    }

    /**
     * Shows the row only when an item exists. With two items, for example, rows one and two are
     * visible and row three is gone with null text.
     */
    private fun updateVoteItemView(view: TextView, voteItem: MessageCustomVote.VoteItem?) {
        view.visibility = voteItem?.let { View.VISIBLE } ?: View.GONE
        view.text = voteItem?.title
    }
}
