/*
 * Renders a completed-vote message from another participant in the shared frame, with the complete
 * layout put in place of the stub. obtain inflates that layout and attaches the detail button,
 * which opens ConnectVoteDetailActivity for the message's voting number. updateView shows the vote
 * title and only the first item's title.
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
import com.calvoto.android.connect.ui.vote.ConnectVoteDetailActivity

class VHOtherMessgeVoteComplete(view: View) : VHOtherMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHOtherMessgeVoteComplete {
            return VHOtherMessgeVoteComplete(
                LayoutInflater.from(parent.context).inflate(
                    AppResources.Layout2.view_message_other_base,
                    parent,
                    false
                )
            ).apply {
                containerView.findViewById<ViewStub>(AppResources.Id.messageContainer).run {
                    setLayoutResource(AppResources.Layout2.view_message_vote_complete)
                    inflate()
                }
                // Looked up after inflate because btnDetail belongs to the inflated complete
                // layout.
                val btnDetail =
                    containerView.findViewById<AppCompatTextView>(AppResources.Id.btnDetail)
                btnDetail.setOnClickListener {
                    onClickDetail(it)
                }
            }
        }
    }

    /**
     * Returns without starting anything when connectInfo is null or the message carries no
     * voting_no.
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
        message.data?.vote?.let { voteData ->
            containerView.findViewById<TextView>(AppResources.Id.voteTitle).text = voteData.title

            // Only the first item is shown; an empty or null item list sets this text to null.
            containerView.findViewById<AppCompatTextView>(AppResources.Id.vote1).text =
                voteData.items?.getOrNull(0)?.title
        }
    }
}
