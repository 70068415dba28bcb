/*
 * Renders a chat system message that announces a renewed distance ranking. obtain inflates the
 * layout, clips the avatar to its outline and wires the detail button once for each holder.
 * updateView then fills the title, avatar, nickname, distance, course, hole and par from
 * message.data.systemRenewDistanceRank on every bind. Tapping detail reads that same payload and
 * opens a web page built from its wtm_code.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.loadNickImage

class VHSystemRenewDistanceRank(view: View) : VHSystem(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHSystemRenewDistanceRank {

            val v = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout2.view_message_system_renew_distance_rank,
                parent,
                false
            )

            // The listener only forwards to onClickDetail, which reads the message bound at tap
            // time, so a holder reused for another message opens that message's page.
            return VHSystemRenewDistanceRank(v).apply {
                containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage)
                    .setClipToOutline(true)

                containerView.findViewById<TextView>(AppResources.Id.btnDetail)
                    .setOnClickListener { onClickDetail(it) }
            }
        }
    }

    private fun onClickDetail(v: View) {
        val context = v.context

        // A message without a ranking payload makes the tap do nothing.
        message.data?.systemRenewDistanceRank?.let {
            ConnectService.openConnectInWebPage(context, ConnectUrls.urlRecordGlf(it.wtm_code))
        }
    }

    override fun updateView(message: ChannelMessage) {
        val systemRenewDistanceRank = message.data?.systemRenewDistanceRank

        containerView.findViewById<TextView>(AppResources.Id.title).text =
            systemRenewDistanceRank?.message

        containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage)
            .loadNickImage(systemRenewDistanceRank?.target?.user_no)

        containerView.findViewById<TextView>(AppResources.Id.nickName).text =
            systemRenewDistanceRank?.target?.nickname

        containerView.findViewById<TextView>(AppResources.Id.score).text =
            systemRenewDistanceRank?.target?.let { "%.1f".format(it.distance) + "m" }

        containerView.findViewById<TextView>(AppResources.Id.courseName).text =
            systemRenewDistanceRank?.target?.course

        // A hole_no of 7 shows as "7H" and a basepar of 4 as "Par4"; both texts become null when
        // there is no target.
        containerView.findViewById<TextView>(AppResources.Id.hole).text =
            systemRenewDistanceRank?.target?.let { it.hole_no.toString() + "H" }

        containerView.findViewById<TextView>(AppResources.Id.basePar).text =
            systemRenewDistanceRank?.target?.let { "Par" + it.basepar }
    }
}
