/*
 * Fills a club row from a ClubInfoRes and makes a tap open either the club's chat or its cover
 * screen. The image is clipped once when the holder is created. Each update loads the picture,
 * toggles the site icon and description, writes the leader, member and round labels, and replaces
 * the click listener so it acts on the latest bound item.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity

class VHMoimListItem(view: View) : ConnectBaseViewHolder(view) {

    init {
        // Set once at creation so that a shaped background on the image view can trim the loaded
        // picture.
        containerView.findViewById<AppCompatImageView>(AppResources.Id.moimImage).clipToOutline = true
    }

    companion object {
        fun obtain(parent: ViewGroup): VHMoimListItem {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_moim_list_row_item, parent, false)
            return VHMoimListItem(view)
        }
    }

    fun update(item: ClubInfoRes) {

        // The emblem is loaded when present, and the thumbnail only when emblemUrl is null.
        Glide.with(containerView.findViewById<AppCompatImageView>(AppResources.Id.moimImage))
            .load(item.emblemUrl ?: item.thumbnailUrl)
            .into(containerView.findViewById<AppCompatImageView>(AppResources.Id.moimImage))

        containerView
            .findViewById<View>(AppResources.Id.isSiteMoimIcon)
            .let {
                // The icon shows whenever club.site is non-null, whatever its value.
                it.visibility = item.club.site?.let {
                    View.VISIBLE
                } ?: View.GONE
            }
        containerView.findViewById<TextView>(AppResources.Id.moimTitle).text = item.title

        // Null and empty contents are treated alike and hide the description; the text is written
        // only when it will be shown.
        item.contents?.let { it.ifEmpty { null } }?.run {
            containerView.findViewById<TextView>(AppResources.Id.moimDesc).text = this
            containerView.findViewById<TextView>(AppResources.Id.moimDesc).visibility =
                View.VISIBLE
        } ?: run {
            containerView.findViewById<TextView>(AppResources.Id.moimDesc).visibility = View.GONE
        }

        containerView.findViewById<TextView>(AppResources.Id.reader).text =
            "리더 ${item.operator.nickName}"
        containerView.findViewById<TextView>(AppResources.Id.memberCount).text =
            "멤버 ${item.joinCount}명"
        containerView.findViewById<TextView>(AppResources.Id.activeRoundCount).text =
            "라운드 ${item.club.progressRoundCount}"

        // An isJoin of 1 opens the chat room by chatroomId; any other value, including 0, opens
        // the cover screen for connectNo.
        itemView.context.let { context ->
            itemView.setOnClickListener {
                (item.isJoin == 1).let { isJoin ->
                    if (isJoin) {
                        ChatDetailActivity.newIntent(context, item.chatroomId)
                    } else {
                        ConnectCoverActivity.newIntent(context, item.connectNo)
                    }
                }.run {
                    context.startActivity(this)
                }
            }
        }
    }
}
