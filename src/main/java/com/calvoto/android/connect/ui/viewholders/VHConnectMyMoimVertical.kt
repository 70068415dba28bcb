/*
 * Shows one of the user's moims as a row: emblem or thumbnail image, title, member count and an
 * unread-message badge. The holder owns one inflated row and refills it through the companion's
 * bind on each update. VHConnectMyMoimHorizontal also uses inflateRow and bind to fill the rows of
 * its pages, so any change to bind changes both lists.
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

/**
 * One of my moims on the Connect home: emblem (else its image), title, members and the unread
 * chat messages; a tap hands the moim to [onClick].
 */
class VHConnectMyMoimVertical(view: View, private val onClick: (ClubInfoRes) -> Unit) : ConnectBaseViewHolder(view) {

    /**
     * Clipping to the outline keeps the image inside the view's outline shape; it is set once here
     * for the row this holder owns.
     */
    init {
        containerView.findViewById<AppCompatImageView>(AppResources.Id.moimImage).clipToOutline = true
    }

    fun update(item: ClubInfoRes) {
        bind(containerView, item, onClick)
    }

    companion object {
        fun obtain(parent: ViewGroup, onClick: (ClubInfoRes) -> Unit): VHConnectMyMoimVertical =
            VHConnectMyMoimVertical(inflateRow(parent), onClick)

        internal fun inflateRow(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_connect_my_moim_item, parent, false)

        /** Fills a row view of layout view_connect_my_moim_item with the moim. */
        internal fun bind(row: View, item: ClubInfoRes, onClick: (ClubInfoRes) -> Unit) {
            val image = row.findViewById<AppCompatImageView>(AppResources.Id.moimImage)
            // The emblem URL wins over the thumbnail; while loading or on failure the default
            // circle drawable shows.
            Glide.with(image)
                .load(item.emblemUrl ?: item.thumbnailUrl)
                .placeholder(AppResources.Drawable2.dft_netple_circle)
                .error(AppResources.Drawable2.dft_netple_circle)
                .into(image)
            row.findViewById<TextView>(AppResources.Id.moimTitle).text = item.title
            // A null joinCount is shown as 0.
            row.findViewById<TextView>(AppResources.Id.memberCount).text = "멤버 ${item.joinCount ?: 0}명"
            row.findViewById<TextView>(AppResources.Id.badgeCount).apply {
                // A count of 0 hides the badge; 5 shows "5", and 150 shows "99+".
                visibility = if (item.unreadCount == 0) View.GONE else View.VISIBLE
                text = if (item.unreadCount > 99) "99+" else "${item.unreadCount}"
            }
            // Each bind replaces the listener, so a reused row always hands its latest moim to
            // onClick.
            row.setOnClickListener { onClick(item) }
        }
    }
}
