/*
 * Shows one comment or reply row from an ICommenctInfo. obtain inflates the layout without
 * attaching it, init clips the profile image to its outline, and update sets the image from
 * registrantNo, the nickname, the formatted date, the text and a role badge.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.ICommenctInfo
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class VHConnectChatContentReply internal constructor(view: View) : ConnectBaseViewHolder(view) {
	companion object {
		/**
		 * Formats in the Korean locale as month, day, AM/PM marker and 12-hour time, so 14:07 on
		 * March 5 becomes 3월 5일 오후 2:07.
		 */
		val formatDate = SimpleDateFormat("M월 d일 a h:mm", Locale.KOREA)

		fun obtain(parent: ViewGroup): VHConnectChatContentReply =
			LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_connect_chat_contents_reply, parent, false)
				.let { VHConnectChatContentReply(it) }
	}

	init {
		containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).apply {
			clipToOutline = true
		}
	}

	fun update(item: ICommenctInfo) {
		containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).let {
			it.loadNickImage(item.registrantNo)
		}

		containerView.findViewById<AppCompatTextView>(AppResources.Id.nickName).apply {
			text = item.userNickName
		}

		containerView.findViewById<AppCompatTextView>(AppResources.Id.date).apply {
			text = formatDate.format(item.registerDate)
		}

		containerView.findViewById<AppCompatTextView>(AppResources.Id.contents).apply {
			text = item.contents
		}

		containerView.findViewById<AppCompatImageView>(AppResources.Id.ico_owner).apply {
			// Leader and step roles each set their own badge image and make it visible; any other
			// role hides the badge, so a recycled row never keeps an earlier badge.
			when (item.registrantRole) {
				Define.USER_MOIM_ROLE_LEADER -> {
					containerView.findViewById<AppCompatImageView>(AppResources.Id.ico_owner).setBackgroundResource(AppResources.Drawable.ico_bdg_leader_17)
					visibility = View.VISIBLE
				}
				Define.USER_MOIM_ROLE_STEP -> {
					containerView.findViewById<AppCompatImageView>(AppResources.Id.ico_owner).setBackgroundResource(AppResources.Drawable.ico_bdg_step_17)
					visibility = View.VISIBLE
				}
				else -> {
					visibility = View.GONE
				}
			}
		}
	}
}
