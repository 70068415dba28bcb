/*
 * Renders the current user's own completed-vote message. obtain inflates the outgoing frame, swaps
 * in the completed-vote body and routes the detail button to onClickDetail, which opens the vote
 * detail screen. updateView shows the vote title and the first item's title.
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

class VHMyMessgeVoteComplete(view: View) : VHMyMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHMyMessgeVoteComplete {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_message_my_base, parent, false)
            return VHMyMessgeVoteComplete(view).also {
                it.containerView.findViewById<ViewStub>(AppResources.Id.messageContainer).apply {
                    setLayoutResource(AppResources.Layout.view_message_vote_complete)
                    inflate()
                }
                it.containerView.findViewById<AppCompatTextView>(AppResources.Id.contentTitle)
                    .setBackgroundResource(AppResources.Drawable.d_bg_messge_my_content_title)
                // Because the holder is the listener, a tap reads whichever message is bound when
                // it happens, not the one bound at creation.
                it.containerView.findViewById<AppCompatTextView>(AppResources.Id.btnDetail)
                    .setOnClickListener(it::onClickDetail)
            }
        }
    }

    fun onClickDetail(v: View) {
        // Returns without navigating when either the connection info or voting_no is missing.
        val connectCommonRes = connectInfo ?: return
        val vote_no = message.data?.vote?.voting_no ?: return
        var result = ConnectVoteDetailActivity.newIntent(containerView.context, connectCommonRes, vote_no)
        context.startActivity(result)
    }

    override fun updateView(message: ChannelMessage) {
        message.data?.vote?.run {
            containerView.findViewById<TextView>(AppResources.Id.voteTitle).text = title
            // Only the first item is shown, and unlike the rows in VHMyMessgeVote this view is
            // never hidden. With a null or empty items list its text is set to null.
            containerView.findViewById<AppCompatTextView>(AppResources.Id.vote1).text = items?.getOrNull(0)?.title
        }
    }
}
