/*
 * Renders a cancelled-vote notice from another participant by inflating the cancel layout into the
 * shared frame's stub once, when the holder is created. Each update then shows the vote title;
 * unlike the other vote holders, this one has no detail button.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage

class VHOtherMessgeVoteCancel(view: View) : VHOtherMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHOtherMessgeVoteCancel {
            return VHOtherMessgeVoteCancel(
                LayoutInflater.from(parent.context).inflate(
                    AppResources.Layout2.view_message_other_base,
                    parent,
                    false
                )
            ).apply {
                // Inflated once here because a ViewStub replaces itself in the hierarchy and
                // cannot be inflated again.
                containerView.findViewById<ViewStub>(AppResources.Id.messageContainer).run {
                    setLayoutResource(AppResources.Layout2.view_message_vote_cancel)
                    inflate()
                }
            }
        }
    }

    override fun updateView(message: ChannelMessage) {
        // When the message has no vote data, the title text is not touched.
        message.data?.vote?.let { voteData ->
            containerView.findViewById<TextView>(AppResources.Id.voteTitle).text = voteData.title
        }
    }
}
