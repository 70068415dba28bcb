/*
 * Shows a video message from another member as a tappable thumbnail. The init block runs once per
 * holder: it inflates the image layout into the base stub, restyles it for video with a play icon,
 * duration label, dark overlay and clipping, fixes its width and attaches the click handler.
 * updateView loads the thumbnail and duration for each bound message. onImageClick turns the bound
 * video into album info and opens the media detail screen, using connectInfo at click time.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.chat.ChatMediaDetailActivity

class VHOtherMessgeVideo(view: View): VHOtherMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHOtherMessgeVideo {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout2.view_message_other_base, parent, false)

            return VHOtherMessgeVideo(view)
        }
    }

    init {
        // The !! throws if the base layout lacks the messageContainer stub.
        val messageView = containerView?.findViewById<ViewStub>(AppResources.id.messageContainer)!!.apply {
            layoutResource = AppResources.Layout2.view_message_image
        }.inflate().apply {
            // Passing 0 removes the inflated view's background so only the image shows.
            this.setBackgroundResource(0)
            // The image container is clipped to its outline, so the picture follows the
            // container's background shape.
            containerView?.findViewById<ConstraintLayout>(AppResources.id.containerImage)!!.clipToOutline = true
            containerView?.findViewById<ImageView>(AppResources.id.imageIco)!!.visibility = View.VISIBLE
            containerView?.findViewById<TextView>(AppResources.id.imageDesc)!!.visibility = View.VISIBLE
            // Semi-transparent black foreground dims the thumbnail behind the play icon.
            containerView?.findViewById<AppCompatImageView>(AppResources.id.image)!!.foreground = ColorDrawable(Color.parseColor("#55000000"))
            containerView?.findViewById<ImageView>(AppResources.id.imageIco)!!.setBackgroundResource(AppResources.Drawable2.ico_video_play)
        }

        (messageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = 200.dpToPx()
        }.let {
            // Reassigning the params, not just editing them, makes the view request a fresh layout
            // with the 200dp width.
            messageView.layoutParams = it
        }

        containerView?.findViewById<ConstraintLayout>(AppResources.id.containerImage)!!.setOnClickListener(this::onImageClick)
    }

    fun onImageClick(view: View) {
        // Nothing opens if connectInfo or the video is null; a null sender nickname is passed as
        // an empty string.
        connectInfo?.let { connectInfo ->
            message.data?.video?.run {
                toTempAlbumInfo(
                    connectInfo.connectNo,
                    message.senderNickname ?: ""
                )
            }?.let {
                context.startActivity(
                    ChatMediaDetailActivity.newIntent(
                        context,
                        connectInfo.connectNo,
                        it
                    )
                )
            }
        }
    }

    override fun updateView(message: ChannelMessage) {
        message.data?.video?.let { video->
            Glide.with(containerView.findViewById<AppCompatImageView>(AppResources.id.image))
                .load(video.thumbnail ?: video.url)
                .placeholder(AppResources.Drawable2.dft_netple_square)
                .into(containerView.findViewById<AppCompatImageView>(AppResources.id.image))

            // play_time is split into minutes and seconds, for example 125 gives "02:05" and 6000
            // gives "100:00"; a null play_time clears the label.
            containerView?.findViewById<TextView>(AppResources.id.imageDesc)!!.text = video.play_time?.run {
                String.format("%02d:%02d", this / 60, this % 60)
            }
        }
    }

}
