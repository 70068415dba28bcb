/*
 * Fills a round system message card with a relayed shot: title, player avatar and nickname, hole,
 * shot ordinal, optional score name, video thumbnail and a play button. The play button opens the
 * video through ConnectService. When systemRoundNasmoRelay is null, updateView changes nothing, so
 * the views keep whatever the last binding set. obtain inflates the layout and turns on outline
 * clipping for the avatar once per holder.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.loadNickImage

import kotlinx.android.synthetic.main.view_message_system_round_nasmo.view.*

class VHSystemRoundNasmo(view: View) : VHSystem(view) {

    override fun updateView(channelMessage: ChannelMessage) {

        channelMessage.data?.systemRoundNasmoRelay?.let {
            containerView.title.text = it.message

            containerView.nickImage.loadNickImage(it.target?.user_no)

            containerView.nickName.text = it.target?.nickname
            // A hole of 7 shows "7H"; a missing hole number shows "-H".
            containerView.hole.text = "${it.target?.hole_no ?: "-"}H"
            // A shot of 2 shows "2nd"; a missing shot shows "-".
            containerView.shot.text = it.target?.shot_no?.shotCountString() ?: "-"

            val holeScoreName = it.target?.hole_score_name
            // The score and its divider are shown or hidden together, so no lone divider is left
            // when there is no score name.
            if (holeScoreName != null) {
                containerView.score.visibility = View.VISIBLE
                containerView.div2.visibility = View.VISIBLE
                containerView.score.text = holeScoreName
            } else {
                containerView.score.visibility = View.GONE
                containerView.div2.visibility = View.GONE
            }

            // The thumbnail is cleared when absent, so a reused holder does not show the prior
            // message's image.
            it.nasmo?.thumbnail?.let { thumbnail ->
                Glide.with(containerView.nasmoThumb)
                    .load(thumbnail)
                    .placeholder(null)
                    .into(containerView.nasmoThumb)
            } ?: containerView.nasmoThumb.setImageDrawable(null)

            // The listener is cleared when no video exists, so a recycled holder without one
            // drops the previous message's click handler.
            it.nasmo?.video?.let { video ->
                containerView.btnPlay.setOnClickListener {
                    launchNasmoPlay(video)
                }
            } ?: containerView.btnPlay.setOnClickListener(null)
        }
    }

    companion object {
        fun obtain(parent: ViewGroup): VHSystemRoundNasmo {
            return VHSystemRoundNasmo(
                LayoutInflater.from(parent.context).inflate(
                R.layout.view_message_system_round_nasmo,
                    parent,
                    false
                )
            ).apply {
                // Clipping to the outline makes the avatar follow the outline of the view's
                // background shape.
                containerView.nickImage.setClipToOutline(true)
            }
        }
    }

    private fun launchNasmoPlay(url: String) {
        ConnectService.openConnectVideo(context, url)
    }

    // Only 1 to 3 get their own suffix; every other value gets "th", so 4 gives "4th" and 11 gives
    // "11th".
    private fun Int.shotCountString(): String {
        return when (this) {
            1 -> "1st"
            2 -> "2nd"
            3 -> "3rd"
            else -> "${this}th"
        }
    }
}
