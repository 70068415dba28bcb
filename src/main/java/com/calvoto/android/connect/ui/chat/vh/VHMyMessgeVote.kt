/*
 * Renders a vote message the current user sent. obtain inflates the shared outgoing-message frame,
 * replaces its stub with the vote body, tints the prompt and sends detail-button taps to
 * onClickDetail. updateView then fills in the prompt, the vote title and up to three option rows.
 * A tap opens the vote detail screen for the vote the holder is bound to.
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

class VHMyMessgeVote(view: View) : VHMyMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHMyMessgeVote {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_message_my_base, parent, false)
            return VHMyMessgeVote(view).also {
                // Each call inflates a fresh frame, so this stub is inflated exactly once per
                // view. Ids such as voteTitle, vote1 and btnDetail exist only after this inflate.
                it.containerView.findViewById<ViewStub>(AppResources.Id.messageContainer).apply {
                    setLayoutResource(AppResources.Layout.view_message_vote)
                    inflate()
                }
                it.containerView.findViewById<AppCompatTextView>(AppResources.Id.contentTitle)
                    .setBackgroundResource(AppResources.Drawable.d_bg_messge_my_content_title)

                // The holder itself is the listener, so a tap acts on whatever message the holder
                // holds at tap time.
                it.containerView.findViewById<AppCompatTextView>(AppResources.Id.btnDetail)
                    .setOnClickListener(it::onClickDetail)
            }
        }
    }

    fun onClickDetail(v: View) {
        // The tap does nothing unless both the connection info and the vote's voting_no are
        // present.
        val connectCommonRes = connectInfo ?: return
        val vote_no = message.data?.vote?.voting_no ?: return
        context.startActivity(
            ConnectVoteDetailActivity.newIntent(
                containerView.context,
                connectCommonRes,
                vote_no
            )
        )
    }

    private fun updateVoteItemView(view: TextView, vote: MessageCustomVote.VoteItem?) {
        // A missing option hides its row and clears its text, so a row never keeps a title from
        // another item.
        view.visibility = if (vote == null) View.GONE else View.VISIBLE
        view.text = vote?.title
    }

    override fun updateView(message: ChannelMessage) {
        containerView.findViewById<AppCompatTextView>(AppResources.Id.contentTitle).text =
            message.message
        // The vote views are touched only when the message carries vote data. The prompt above is
        // set in every case.
        message.data?.vote?.run {
            containerView.findViewById<TextView>(AppResources.Id.voteTitle).text = title
            // Only indices 0 to 2 are shown. Two items leave vote3 hidden, a null items list hides
            // all three rows, and a fifth item never appears.
            updateVoteItemView(containerView.findViewById<AppCompatTextView>(AppResources.Id.vote1), items?.getOrNull(0))
            updateVoteItemView(containerView.findViewById<AppCompatTextView>(AppResources.Id.vote2), items?.getOrNull(1))
            updateVoteItemView(containerView.findViewById<AppCompatTextView>(AppResources.Id.vote3), items?.getOrNull(2))
        }
    }
}
