/*
 * Binds one chat room row from a ConnectChatCommonRes. update first stores the item in the item
 * field, then sets the image, owner badge, title, type icon and date, message info, pin and frozen
 * look. updateMessageInfo reads only that stored item, so it can be called again after the item's
 * message fields change, without rebinding the whole row. Before the first update it does nothing.
 * The title image is clipped to its outline once, in init.
 */
package com.calvoto.android.connect.ui.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.network.model.connect.ConnectChatCommonRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class VHConnecChatListItem internal constructor(view: View) : ConnectBaseViewHolder(view) {
	companion object {
		val dateFormat = SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA)

		fun obtain(context: Context, parent: ViewGroup): VHConnecChatListItem =
			LayoutInflater.from(context).inflate(AppResources.Layout.view_connect_chatlist_item, parent, false)
				.let { VHConnecChatListItem(it) }
	}

	init {
		containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage).apply {
			clipToOutline = true
		}
	}

	private fun onChannelChangedEvent(event: SendbirdManager.ChannelChangeEvent.ChannelChanged) {
		item?.takeIf {
			it.chatroomId == event.channel.url
		}?.let {
			it.updateMessageInfo(event.channel)
			updateMessageInfo()
		}
	}

	private fun setupFrozenView(isFrozen: Boolean) {
		if (isFrozen) {
			containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage).apply {
				foreground = ResourcesCompat.getDrawable(
					containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage).resources, AppResources.Drawable.img_endnp, null
				)
				alpha = 0.7f
			}
		} else {
			containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage).apply {
				foreground = null
				alpha = 1f
			}
		}
	}

	/**
	 * The last item passed to update, which updateMessageInfo reads; it is null until update has
	 * run.
	 */
	var item: ConnectChatCommonRes? = null

	fun update(item: ConnectChatCommonRes) {
		this.item = item

		// When isMoimConnect() is true the emblem is preferred, falling back to the thumbnail if
		// emblemUrl is null; other rows use only the thumbnail.
		val imageUrl = if (item.isMoimConnect()) {
			item.emblemUrl ?: item.thumbnailUrl
		} else {
			item.thumbnailUrl
		}
		containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage).let {
			Glide.with(it).load(imageUrl)
				.placeholder(AppResources.Drawable.dft_netple_circle)
				.error(AppResources.Drawable.dft_netple_circle)
				.into(it)
		}

		containerView.findViewById<AppCompatImageView>(AppResources.Id.readerBadge).apply {
			visibility = if (item.ownerIsMe()) View.VISIBLE else View.GONE
		}

		containerView.findViewById<AppCompatTextView>(AppResources.Id.connectTitle).apply {
			text = item.title
		}

		// Rows where isMoimConnect() is true hide the connect-type icon and round date; other rows
		// show both, with connectType used as the icon background's drawable level.
		if (item.isMoimConnect()) {
			containerView.findViewById<AppCompatImageView>(AppResources.Id.icoConnectType).apply {
				visibility = View.GONE
			}

			containerView.findViewById<AppCompatTextView>(AppResources.Id.roundDate).apply {
				visibility = View.GONE
			}
		} else {
			containerView.findViewById<AppCompatImageView>(AppResources.Id.icoConnectType).apply {
				background.level = item.connectType
				visibility = View.VISIBLE
			}
			containerView.findViewById<AppCompatTextView>(AppResources.Id.roundDate).apply {
				text = item.textOfRoundDate()

				visibility = View.VISIBLE
			}
		}

		updateMessageInfo()

		updateTopFix(item)

		// A status of 1 dims the image to 70% opacity under an overlay drawable, and any other
		// status clears both, so a recycled holder never keeps the frozen look.
		setupFrozenView(item.status == 1)
	}

	fun updateMessageInfo() {
		item?.let { item ->
			containerView.findViewById<AppCompatTextView>(AppResources.Id.badgeCount).apply {
				// The unread badge hides at 0 and caps its text, so 150 unread shows 99+ while 42
				// shows 42.
				visibility = if (item.unreadCount == 0) View.GONE else View.VISIBLE
				text = if (item.unreadCount > 99) "99+" else "${item.unreadCount}"
			}

			containerView.findViewById<AppCompatTextView>(AppResources.Id.lastMessage).apply {
				text = item.lastMessage
			}
		}
	}

	fun updateTopFix(item: ConnectChatCommonRes) {
		containerView.findViewById<View>(AppResources.Id.icoPin).apply {
			visibility = if (item.isTopFixed) View.VISIBLE else View.GONE
		}
	}
}
