/*
 * Renders the current user's own cancelled-vote message. obtain inflates the outgoing-message
 * frame, fills its stub with the cancel body and tints the prompt, but wires no detail button.
 * updateView shows only the vote title.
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

class VHMyMessgeVoteCancel(view: View) : VHMyMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHMyMessgeVoteCancel {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_message_my_base, parent, false)
            return VHMyMessgeVoteCancel(view).also {
                // This has to run before updateView, because voteTitle exists only inside the
                // inflated cancel body.
                it.containerView.findViewById<ViewStub>(AppResources.Id.messageContainer).apply {
                    setLayoutResource(AppResources.Layout.view_message_vote_cancel)
                    inflate()
                }
                it.containerView.findViewById<AppCompatTextView>(AppResources.Id.contentTitle)
                    .setBackgroundResource(AppResources.Drawable.d_bg_messge_my_content_title)
            }
        }
    }

    override fun updateView(message: ChannelMessage) {
        // Nothing is written when the message has no vote data. The prompt text is never set here,
        // only its background.
        message.data?.vote?.run {
            containerView.findViewById<TextView>(AppResources.Id.voteTitle).text = title
        }
    }
}
