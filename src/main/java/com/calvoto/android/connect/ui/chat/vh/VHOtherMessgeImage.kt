/*
 * Chat row for an image message from another member, built on the other-member base layout with
 * the image layout inflated into its message stub. It shows the first image through Glide at a
 * fixed width. When the message holds more than one image, it darkens that image and adds an icon
 * and a count caption. Tapping the image opens the media detail screen for the first image of the
 * current message.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.chat.ChatMediaDetailActivity

class VHOtherMessgeImage(view: View) : VHOtherMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHOtherMessgeImage {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_message_other_base,
                parent,
                false
            )
            return VHOtherMessgeImage(view)
        }
    }

    init {
        // The base class init runs first and has already registered the stub's inflate listener,
        // so inflate() here triggers it. setBackgroundResource(0) then removes the bubble
        // background that listener applied, while the long-press listener it set stays in place.
        containerView.findViewById<ViewStub>(R.id.messageContainer).let {
            it.setLayoutResource(R.layout.view_message_image)
            it.inflate()
        }.apply {
            setBackgroundResource(0)
            containerView.findViewById<ConstraintLayout>(R.id.containerImage).apply { clipToOutline = true }
            // The width is fixed at 200 dp, converted to pixels, so every image bubble has the
            // same width whatever the bitmap size.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                width = 200.dpToPx()
            }
        }
        containerView.findViewById<ConstraintLayout>(R.id.containerImage).setOnClickListener(::onImageClick)

    }

    fun onImageClick(v: View) {
        // Nothing opens without connect info or a first image. A missing sender nickname is
        // replaced by an empty string.
        connectInfo?.let {
            val connectNo = it.connectNo
            message.data?.images?.images?.getOrNull(0)
                ?.toTempAlbumInfo(connectNo, message.senderNickname ?: "")
                ?.let { albumInfo ->
                    context.startActivity(
                        ChatMediaDetailActivity.newIntent(
                            context,
                            connectNo,
                            albumInfo
                        )
                    )
                }
        }
    }


    override fun updateView(message: ChannelMessage) {
        val images = message.data?.images?.images
        // An absent list or a missing first image is still loaded, as an empty url, rather than
        // skipped.
        val url = images?.getOrNull(0)?.url ?: ""

        Glide.with(containerView.findViewById<AppCompatImageView>(com.calvoto.android.connect.R.id.image))
            .load(url)
            .placeholder(R.drawable.dft_netple_square)
            .into(containerView.findViewById<AppCompatImageView>(com.calvoto.android.connect.R.id.image))

        // Example: with three images, the first one shows under a translucent dark overlay, with
        // the icon and a caption giving the count 3. With one image or none, the overlay is
        // cleared and both views are hidden, so a holder that is bound again does not keep the
        // previous message's overlay.
        if ((images?.size ?: 0) > 1) {
            containerView.findViewById<AppCompatImageView>(com.calvoto.android.connect.R.id.image).foreground =
                ColorDrawable(Color.parseColor("#55000000"))
            containerView.findViewById<ImageView>(com.calvoto.android.connect.R.id.imageIco)
                .setBackgroundResource(R.drawable.ico_chat_picture)
            containerView.findViewById<TextView>(com.calvoto.android.connect.R.id.imageDesc).text =
                images?.let { "총 ${it.size}장의 사진" }

            containerView.findViewById<ImageView>(com.calvoto.android.connect.R.id.imageIco).visibility =
                View.VISIBLE
            containerView.findViewById<TextView>(com.calvoto.android.connect.R.id.imageDesc).visibility =
                View.VISIBLE
        } else {
            containerView.findViewById<AppCompatImageView>(com.calvoto.android.connect.R.id.image).foreground =
                null
            containerView.findViewById<ImageView>(com.calvoto.android.connect.R.id.imageIco).visibility =
                View.GONE
            containerView.findViewById<TextView>(com.calvoto.android.connect.R.id.imageDesc).visibility =
                View.GONE
        }

        // The progress bar from the image layout is always hidden for received images.
        containerView.findViewById<ProgressBar>(com.calvoto.android.connect.R.id.progressBar).visibility =
            View.GONE
    }

}
