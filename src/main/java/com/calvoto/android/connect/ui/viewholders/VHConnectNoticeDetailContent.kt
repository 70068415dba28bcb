/*
 * Fills the notice detail's head with the writer's image, nickname and role badge, the formatted
 * date, the text and one image per attachment. update sets every part on each call, so a reused
 * holder shows none of an earlier notice's badge or images. The shared formatDate in the companion
 * turns registerDate into Korean-locale text, and obtain inflates the layout this holder reads.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The notice itself at the top of the notice detail: writer (with the leader or staff badge of
 * the role), date, text and its attached images, like the vote detail's head.
 */
class VHConnectNoticeDetailContent(view: View) : ConnectBaseViewHolder(view) {

    /**
     * Clipping makes the nick image draw inside its view's outline; it is set once, since the same
     * view is reused across updates.
     */
    init {
        itemView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).clipToOutline = true
    }

    fun update(info: NotificationInfoRes) {
        itemView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).loadNickImage(info.registrantNo)
        itemView.findViewById<AppCompatTextView>(AppResources.Id.nickName).text = info.userNickName
        itemView.findViewById<AppCompatTextView>(AppResources.Id.date).text = formatDate.format(info.registerDate)
        itemView.findViewById<AppCompatTextView>(AppResources.Id.contents).text = info.contents ?: ""

        // Only the leader and staff roles show a badge; any other role hides it, so a badge left
        // from an earlier notice disappears.
        itemView.findViewById<AppCompatImageView>(AppResources.Id.ico_owner).let { icoOwner ->
            when (info.role) {
                Define.USER_MOIM_ROLE_LEADER -> {
                    icoOwner.setBackgroundResource(AppResources.Drawable2.ico_bdg_leader_17)
                    icoOwner.visibility = View.VISIBLE
                }
                Define.USER_MOIM_ROLE_STEP -> {
                    icoOwner.setBackgroundResource(AppResources.Drawable2.ico_bdg_step_17)
                    icoOwner.visibility = View.VISIBLE
                }
                else -> icoOwner.visibility = View.GONE
            }
        }

        // Removing the earlier images first keeps rebinding from stacking one notice's attachments
        // onto another's; a null attachs list is treated as empty.
        itemView.findViewById<LinearLayout>(AppResources.Id.containerAttachs).let { container ->
            container.removeAllViews()
            info.attachs.orEmpty().forEach { attach ->
                val image = ImageView(container.context).apply {
                    adjustViewBounds = true
                    // Full width with wrap-content height and adjustViewBounds lets each image's
                    // height follow its aspect ratio, with 8dp above each one.
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply { topMargin = 8.dpToPx() }
                }
                container.addView(image)
                Glide.with(image).load(attach.filePath).into(image)
            }
            // With no attachments the container is hidden, so it takes no space.
            container.visibility = if (container.childCount == 0) View.GONE else View.VISIBLE
        }
    }

    companion object {
        /**
         * Under Locale.KOREA the "E" and "a" patterns give Korean weekday and AM/PM names.
         */
        val formatDate = SimpleDateFormat("yyyy년 M월 d일 (E) a h:mm", Locale.KOREA)

        fun obtain(parent: ViewGroup): VHConnectNoticeDetailContent =
            VHConnectNoticeDetailContent(
                LayoutInflater.from(parent.context)
                    .inflate(AppResources.Layout.view_connect_notice_detail_contents, parent, false)
            )
    }
}
