/*
 * Binds a system chat message about a shared album: title and subtitle, a Glide-loaded cover
 * image, and a photo-count badge when the album holds more than one picture. obtain inflates the
 * layout and wires the detail button once, so updateView only refreshes content for each bound
 * message. The detail button opens ChatMediaListActivity for the connect number that the hosting
 * context supplies.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.ChatMediaListActivity
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider

class VHSystemAlbumShare(view: View) : VHSystem(view) {

    override fun updateView(message: ChannelMessage) {
        val customMessage = message.data?.systemAlbumShare

        containerView.findViewById<TextView>(R.id.title).text = customMessage?.message
        containerView.findViewById<TextView>(R.id.subTitle).text = customMessage?.sub_message
        // When the album or its image URL is absent the image is cleared, so a recycled holder
        // never keeps the previous message's picture.
        customMessage?.album?.image?.url?.let {
            Glide.with(containerView.findViewById<AppCompatImageView>(R.id.image))
                .load(it)
                .into(containerView.findViewById<AppCompatImageView>(R.id.image))
                ?: containerView.findViewById<AppCompatImageView>(R.id.image).setImageDrawable(null)
        } ?: containerView.findViewById<AppCompatImageView>(R.id.image).setImageDrawable(null)

        // A missing count falls back to 1, which takes the single-photo branch: null hides the
        // badge, while 5 shows the overlay, the icon and a caption built from 5.
        val totalCount = customMessage?.album?.total_count ?: 1

        if (totalCount > 1) {
            containerView.findViewById<AppCompatImageView>(R.id.image).foreground = ColorDrawable(Color.parseColor("#50000000"))
            containerView.findViewById<ImageView>(R.id.imageIco).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.imageDesc).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.imageDesc).text = "총 ${totalCount}장의 사진"
        } else {
            // Every view changed in the multi-photo branch is reset here, since the same holder
            // may be rebound to a single-photo message.
            containerView.findViewById<AppCompatImageView>(R.id.image).foreground = null
            containerView.findViewById<ImageView>(R.id.imageIco).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.imageDesc).visibility = View.GONE
        }
    }

    /**
     * Does nothing unless the view's context implements IConnectInfoProvider and yields a non-null
     * connect number.
     */
    private fun onClickDetail(v: View) {
        val ctx = v.context
        (v.context as? IConnectInfoProvider)?.connectInfo?.connectNo?.let {
            ctx.startActivity(
                ChatMediaListActivity.newIntent(ctx, it)
            )
        }
    }

    companion object {
        fun obtain(parent: ViewGroup): VHSystemAlbumShare {
            return VHSystemAlbumShare(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_message_system_album_share, parent, false)
            ).apply {
                containerView.findViewById<AppCompatImageView>(R.id.image).apply {
                    clipToOutline = true
                }
                containerView.findViewById<TextView>(R.id.btnDetail).apply {
                    setOnClickListener { onClickDetail(it) }
                }
            }
        }
    }
}
