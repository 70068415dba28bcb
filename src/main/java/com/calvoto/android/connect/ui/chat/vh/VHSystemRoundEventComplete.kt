/*
 * Renders a chat system message for a completed event, showing the prize name and thumbnail, up to
 * three winner avatars and a congratulation line. obtain inflates the layout, wires the detail
 * button and clips the three avatars once for each holder. updateView refills everything from
 * message.data.systemEventComplete on every bind. A tap opens the event result page only when both
 * numbers it needs are present: the connect number from a hosting context that implements
 * IConnectInfoProvider, and the event number from the bound message.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider
import com.calvoto.android.connect.ui.chat.model.MessageCustomEventComplete

class VHSystemRoundEventComplete(view: View) : VHSystem(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHSystemRoundEventComplete {

            val v = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout2.view_message_system_round_event_complete,
                parent,
                false
            )

            return VHSystemRoundEventComplete(v).apply {
                containerView.findViewById<TextView>(AppResources.Id.btnDetail)
                    .setOnClickListener { onClickDetail(it) }

                containerView.findViewById<ImageView>(AppResources.Id.nickImage1)
                    .setClipToOutline(true)

                containerView.findViewById<ImageView>(AppResources.Id.nickImage2)
                    .setClipToOutline(true)

                containerView.findViewById<ImageView>(AppResources.Id.nickImage3)
                    .setClipToOutline(true)
            }
        }
    }

    val userNo by lazy { this.loginUserNo() }

    val ownerUserNo by lazy { connectInfo?.operator?.userNo }

    private fun onClickDetail(v: View) {
        val context = v.context

        // Any other context gives a null connectNo, and the tap is ignored.
        val connectNo = (context as? IConnectInfoProvider)?.connectInfo?.connectNo
        val eventNo = message.data?.systemEventComplete?.event_no

        if (connectNo == null || eventNo == null) return

        val url = ConnectUrls.urlToEventReulst(connectNo, eventNo)
        ConnectService.openConnectInWebPage(v.context, url)
    }

    // Shows the image's parent with the user's nick image, or hides the parent when there is no user.
    private fun ImageView.setupNickImage(user: MessageCustomEventComplete.UserTarget?) {
        if (user == null) {
            (this.parent as? ViewGroup)?.visibility = View.GONE
        } else {
            (this.parent as? ViewGroup)?.visibility = View.VISIBLE
            this.loadNickImage(user.user_no)
        }
    }

    override fun updateView(message: ChannelMessage) {
        containerView.findViewById<TextView>(AppResources.Id.title).text =
            message.data?.systemEventComplete?.message

        containerView.findViewById<TextView>(AppResources.Id.prize).text =
            message.data?.systemEventComplete?.product?.name

        val thumbnail = message.data?.systemEventComplete?.product?.thumbnail
        // The null branch clears the drawable explicitly, because otherwise the view keeps
        // whatever an earlier bind loaded into it.
        if (thumbnail != null) {
            // placeholder(null) means nothing is drawn in the view while the thumbnail loads.
            Glide.with(containerView.findViewById<AppCompatImageView>(AppResources.Id.prizeImage))
                .load(thumbnail)
                .placeholder(null)
                .into(containerView.findViewById<AppCompatImageView>(AppResources.Id.prizeImage))
        } else {
            containerView.findViewById<AppCompatImageView>(AppResources.Id.prizeImage)
                .setImageDrawable(null)
        }

        val targets = message.data?.systemEventComplete?.targets
        if (targets != null) {
            // Only the first three targets get avatars. getOrNull returns null for a missing slot,
            // which hides that slot's parent, so two targets hide the third slot.
            containerView.findViewById<ImageView>(AppResources.Id.nickImage1)
                .setupNickImage(targets.getOrNull(0))

            containerView.findViewById<ImageView>(AppResources.Id.nickImage2)
                .setupNickImage(targets.getOrNull(1))

            containerView.findViewById<ImageView>(AppResources.Id.nickImage3)
                .setupNickImage(targets.getOrNull(2))

            // Type 1 words the line per team and any other type per person. Both name only the
            // first target and count the rest.
            when (message.data?.systemEventComplete?.type) {
                1 -> {
                    targets.getOrNull(0)?.let {
                        // Wraps the first team name in the two escaped characters. One target adds
                        // a fixed congratulation; otherwise it adds the count of the others, so
                        // three targets give 3 - 1 = 2.
                        containerView.findViewById<TextView>(AppResources.Id.nickNameDesc).text =
                            "${"\u005B"}${it.name}${"\u005D"}${if (targets.size == 1) "팀 축하합니다." else " 외 ${targets.size - 1}팀"}"
                    } ?: let {
                        containerView.findViewById<TextView>(AppResources.Id.nickNameDesc).text = null
                    }
                }
                else -> {
                    // Uses the same structure as the team branch, without the wrapping characters
                    // and with per-person suffixes.
                    targets.getOrNull(0)?.let {
                        containerView.findViewById<TextView>(AppResources.Id.nickNameDesc).text =
                            "${it.name}${if (targets.size == 1) "님 축하합니다." else " 외 ${targets.size - 1}명"}"
                    } ?: let {
                        containerView.findViewById<TextView>(AppResources.Id.nickNameDesc).text = null
                    }
                }
            }
        }
    }
}
