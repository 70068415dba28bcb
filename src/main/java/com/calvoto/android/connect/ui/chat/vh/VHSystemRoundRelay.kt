/*
 * Binds a round-relay system message to a chat row by reading systemRoundRelay from the message
 * data and filling the title, nick image, name, rank and score views. When connect_type equals
 * Define.CONNECT_TYPE_GLF, the divider and hole views are hidden and only the signed score is
 * shown. Otherwise the hole number is shown and the score reads as total score followed by the
 * signed score in parentheses. obtain inflates the row and clips the nick image to its outline.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.loadNickImage

class VHSystemRoundRelay(view: View)
    : VHSystem(view) {

    override fun updateView(channelMessage: ChannelMessage) {
        val systemRoundRelay = channelMessage.data?.systemRoundRelay
        // With no systemRoundRelay the method returns without touching any view, so the row keeps
        // whatever it already showed.
        if(null != systemRoundRelay) {
            containerView.findViewById<TextView>(AppResources.Id.title).apply {
                text = systemRoundRelay.message
            }

            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).apply {
                loadNickImage(systemRoundRelay.target?.user_no)
            }

            containerView.findViewById<TextView>(AppResources.Id.nickName).apply {
                // A type of 1 wraps the target name in brackets with a fixed suffix; any other
                // type shows the bare name.
                text = if(systemRoundRelay.type == 1) {
                    "[${systemRoundRelay.target?.name}]팀"
                } else {
                    systemRoundRelay.target?.name
                }
            }

            if(systemRoundRelay.connect_type == Define.CONNECT_TYPE_GLF) {
                containerView.findViewById<TextView>(AppResources.Id.rank).apply {
                    text = "${systemRoundRelay.target?.rank ?: "-"}위"
                }
                // Both branches set the divider and hole visibility explicitly, because the other
                // branch may have changed them on a reused view.
                containerView.findViewById<View>(AppResources.Id.div1).apply {
                    visibility = View.GONE
                }
                containerView.findViewById<TextView>(AppResources.Id.hole).apply {
                    visibility = View.GONE
                }
                // Positive scores get a leading plus, so 3 becomes "+3", while 0 stays "0" and -2
                // stays "-2"; a missing target or score shows "-".
                val score = systemRoundRelay.target?.score?.let {
                    if(it > 0) { "+$it" } else { it.toString() }
                } ?: "-"
                containerView.findViewById<TextView>(AppResources.Id.score).apply {
                    text = score
                }
            } else {
                containerView.findViewById<TextView>(AppResources.Id.rank).apply {
                    text = "${systemRoundRelay.target?.rank ?: "-"}위"
                }
                containerView.findViewById<View>(AppResources.Id.div1).apply {
                    visibility = View.VISIBLE
                }
                containerView.findViewById<TextView>(AppResources.Id.hole).apply {
                    visibility = View.VISIBLE

                    // A missing hole number renders as "-H".
                    text = "${systemRoundRelay.target?.hole_no ?: "-"}H"
                }

                val totalScore = systemRoundRelay.target?.total_score?.toString() ?: "-"
                val score = systemRoundRelay.target?.score?.let {
                    if(it > 0) { "+$it" } else { it.toString() }
                } ?: "-"

                containerView.findViewById<TextView>(AppResources.Id.score).apply {
                    // For a total of 72 and a score of -1 this reads "72(-1)"; with neither value
                    // it reads "-(-)".
                    text = "${totalScore}(${score})"
                }
            }
        }
    }

    companion object {
        fun obtain(parent: ViewGroup): VHSystemRoundRelay {
            val view = LayoutInflater.from(parent.context).inflate(AppResources.Layout2.view_message_system_round_relay, parent, false)

            val viewHolder = VHSystemRoundRelay(view)
            val nickImage = viewHolder.containerView.findViewById<ImageView>(AppResources.Id.nickImage)
            // Clipping to the outline keeps the loaded image inside the view's outline shape
            // instead of drawing past it.
            nickImage.clipToOutline = true

            return viewHolder
        }
    }
}
