package com.calvoto.android.connect.ui.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources.Drawable2
import com.calvoto.android.connect.AppResources.Id
import com.calvoto.android.connect.AppResources.Layout2
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.sendbird.android.GroupChannel
import com.sendbird.android.Member
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VHConnectMainMyConnectListItem(view: View) : ConnectBaseViewHolder(view) {
    var roundInfo: ConnectRoundInfoRes? = null
    var subscribeJob: Job? = null

    fun update(info: ConnectRoundInfoRes) {
        roundInfo = info

        val connectImage = itemView.findViewById<AppCompatImageView>(Id.connectImage)
        Glide.with(connectImage)
            .load(info.thumbnailUrl)
            .placeholder(Drawable2.dft_netple_circle)
            .error(Drawable2.dft_netple_circle)
            .into(connectImage)
        // The connect type becomes the foreground drawable's level, so the drawable's level ranges
        // choose the overlay for each type.
        connectImage.foreground.level = info.connectType

        itemView.findViewById<AppCompatTextView>(Id.date)
            .text = info.textOfRoundDate()

        itemView.findViewById<AppCompatTextView>(Id.connectTitle)
            .text = info.title

        itemView.findViewById<AppCompatTextView>(Id.desc)
            .text = "${info.joinCount}명 참여중"

        // Captured once per bind, so a click opens the chat room of the round bound at that
        // moment.
        val chatroomId = info.chatroomId
        itemView.setOnClickListener {
            val intent = ChatDetailActivity.newIntent(it.context, chatroomId)
            itemView.context.startActivity(intent)
        }

        // Cancels the previous subscription before starting a new one; without this a recycled
        // holder would keep updating its views from the old round's channel events.
        kotlin.runCatching {
            subscribeJob?.cancel()
        }

        kotlin.runCatching {
            // Only a ConnectBaseActivity context starts the subscription; any other context leaves
            // subscribeJob null and the member and badge views unchanged.
            val activity = itemView.context as? ConnectBaseActivity
            subscribeJob = activity?.launch {
                val channel = info.groupChannel()
                if (channel != null) {
                    updateGroupChannel(channel)
                }
                SendbirdManager.channelChangedEventBus.subscribeEvent {
                    when (it) {
                        is SendbirdManager.ChannelChangeEvent.ChannelChanged -> {
                            // Compares against the current roundInfo rather than the captured
                            // info, so a recycled holder only reacts to events for the round it
                            // shows now.
                            if (it.channel.url == roundInfo?.chatroomId) {
                                updateGroupChannel(it.channel)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    fun updateGroupChannel(groupChannel: GroupChannel) {
        // 멤버 정보
        itemView.findViewById<AppCompatImageView>(Id.joinMember0).run {
            setupMember(this, groupChannel.members.getOrNull(0))
        }
        itemView.findViewById<AppCompatImageView>(Id.joinMember1).run {
            setupMember(this, groupChannel.members.getOrNull(1))
        }
        itemView.findViewById<AppCompatImageView>(Id.joinMember2).run {
            setupMember(this, groupChannel.members.getOrNull(2))
        }

        // 배지 카운트
        val count = groupChannel.unreadMessageCount
        itemView.findViewById<AppCompatTextView>(Id.badgeCount).apply {
            if (count > 0) {
                text = if (count > 99) {
                    "99+"
                } else {
                    count.toString()
                }
                isVisible = true
            } else {
                isVisible = false
            }
        }
    }

    /**
     * Hides the avatar's parent container, not just the image, when the member is null or its
     * value is not a whole number, e.g. "12" shows avatar 12 and "" hides it.
     */
    private fun setupMember(view: ImageView, member: Member?) {
        val parent = (view.parent as? ViewGroup)
        val nickNumber = member?.userId?.toIntOrNull()
        if (nickNumber != null) {
            view.loadNickImage(nickNumber)
            parent?.isVisible = true
        } else {
            parent?.isVisible = false
        }
    }

    /**
     * Clips each image to its view outline so the loaded pictures follow the background's shape.
     */
    init {
        itemView.findViewById<AppCompatImageView>(Id.connectImage).clipToOutline = true
        itemView.findViewById<AppCompatImageView>(Id.joinMember0).clipToOutline = true
        itemView.findViewById<AppCompatImageView>(Id.joinMember1).clipToOutline = true
        itemView.findViewById<AppCompatImageView>(Id.joinMember2).clipToOutline = true
    }

    companion object {
        fun obtain(context: Context, parent: ViewGroup): VHConnectMainMyConnectListItem {
            val view =
                LayoutInflater.from(context)
                    .inflate(Layout2.view_connect_main_my_connect_item, parent, false)
            return VHConnectMainMyConnectListItem(view)
        }
    }
}
