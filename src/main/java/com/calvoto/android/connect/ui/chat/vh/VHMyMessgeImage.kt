/*
 * Binds the user's own image message in a chat list, inflating an image layout into the base
 * message layout and loading a preview with Glide. updateView loads the picture and then calls
 * updateStatus, which picks one of two paths. A pending message subscribes to its uploader in
 * UploadManager by uuid and swaps between standby, progress, failure and finish states as events
 * arrive. A sent message shows the time and, for several images, a count overlay. subscribeJob is
 * the shared state: it is cancelled on every rebind so that a recycled holder stops taking events
 * meant for the message it showed before.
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.chat.ChatMediaDetailActivity
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.calvoto.android.connect.util.uploader.UploadManager
import com.calvoto.android.connect.util.uploader.UploadManager.ImageListUploader
import com.calvoto.android.connect.util.uploader.UploadManager.ResultImageList
import com.calvoto.android.connect.util.uploader.UploadManager.UploadEvent.FinishedEvent
import com.calvoto.android.connect.util.uploader.UploadManager.UploadEvent.ProgressEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VHMyMessgeImage(view: View) : VHMyMessage(view) {

    /**
     * Coroutine that subscribes to upload events for the current pending message; it is cancelled
     * before each new subscription and at the start of updateView.
     */
    private var subscribeJob: Job? = null

    init {
        // The stub is replaced by the image layout and given a fixed 200dp width; clipToOutline
        // makes the image container clip its content to its outline.
        containerView.findViewById<ViewStub>(R.id.messageContainer).apply {
            layoutResource = R.layout.view_message_image
            inflate().apply {
                this.setBackgroundResource(0)
                containerView.findViewById<ConstraintLayout>(R.id.containerImage).apply {
                    clipToOutline = true
                }
                // The cast relies on the stub's layout params, which the inflated view takes over,
                // being ConstraintLayout params.
                this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.width = 200.dpToPx()
                }
            }
        }

        containerView.findViewById<ConstraintLayout>(R.id.containerImage).apply {
            setOnClickListener { onImageClick(it) }
        }
    }

    /**
     * Pending messages never show a date divider; only sent messages defer to the base rule.
     */
    override val isVisiableDateDivider: Boolean get() {
        return if (message.isPendingMessage) {
            false
        } else {
            super.isVisiableDateDivider
        }
    }

    /**
     * With three images the preview gets a translucent dark foreground, the picture icon and the
     * total-count text; with one image or none, the overlay is cleared and both views are hidden
     * so a recycled holder keeps no stale overlay.
     */
    private fun setupCompleteState() {
        val images = message.data?.images?.images
        if ((images?.size ?: 0) > 1) {
            containerView.findViewById<AppCompatImageView>(R.id.image)
                .foreground = ColorDrawable(Color.parseColor("#55000000"))
            containerView.findViewById<ImageView>(R.id.imageIco)
                .setBackgroundResource(R.drawable.ico_chat_picture)
            containerView.findViewById<TextView>(R.id.imageDesc).text =
                images?.let { "총 ${it.size}장의 사진" }
            containerView.findViewById<ImageView>(R.id.imageIco)
                .visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.imageDesc)
                .visibility = View.VISIBLE
        } else {
            containerView.findViewById<AppCompatImageView>(R.id.image)
                .foreground = null
            containerView.findViewById<ImageView>(R.id.imageIco)
                .visibility = View.GONE
            containerView.findViewById<TextView>(R.id.imageDesc)
                .visibility = View.GONE
        }
        containerView.findViewById<ProgressBar>(R.id.progressBar)
            .visibility = View.GONE
    }

    /**
     * The icon and text views are not made visible here, since setupPendingState has already shown
     * them.
     */
    internal fun setupFailStatus() {
        containerView.findViewById<ImageView>(R.id.imageIco)
            .setBackgroundResource(R.drawable.ico_photo_error)
        containerView.findViewById<TextView>(R.id.imageDesc).text =
            "전송실패"
        containerView.findViewById<ImageView>(R.id.btnMsgError)
            .visibility = View.VISIBLE
        containerView.findViewById<ProgressBar>(R.id.progressBar)
            .visibility = View.GONE
    }

    /**
     * The activity is used as the scope for launch, so no subscription starts unless the context
     * is a ConnectBaseActivity.
     */
    private fun setupPendingState(uuid: String) {
        containerView.findViewById<ImageView>(R.id.imageIco)
            .visibility = View.VISIBLE
        containerView.findViewById<TextView>(R.id.imageDesc)
            .visibility = View.VISIBLE

        (itemView.context as? ConnectBaseActivity)?.run {
            runCatching {
                subscribeJob?.cancel()
            }
            runCatching {
                subscribeJob = launch(Dispatchers.Main) {
                    val uploader = UploadManager.uploaderByUUID(uuid)
                    // A pending message whose uploader is missing, or has already sent its
                    // FinishedEvent, is shown as failed right away instead of waiting for events.
                    if (uploader != null && uploader.lastEvent !is FinishedEvent<*>) {
                        setupStandbyStatus()
                        uploader.subscribeEvent {
                            when (it) {
                                is ProgressEvent<*> -> {
                                    setupUploadProgress(it as ProgressEvent<ResultImageList>)
                                }
                                is FinishedEvent<*> -> {
                                    // A finish event with a null result counts as a failed upload.
                                    if (it.result == null) {
                                        setupFailStatus()
                                    } else {
                                        setupUploadFinish(it as FinishedEvent<ResultImageList>)
                                    }
                                }
                            }
                        }
                    } else {
                        setupFailStatus()
                    }
                }
            }
        }
    }

    /**
     * Standby shows the cancel icon and a visible progress bar, and hides the error button that
     * updateStatus turned on.
     */
    internal fun setupStandbyStatus() {
        containerView.findViewById<ImageView>(R.id.imageIco)
            .setBackgroundResource(R.drawable.ico_photo_cancel)
        containerView.findViewById<ImageView>(R.id.btnMsgError)
            .visibility = View.GONE
        containerView.findViewById<ProgressBar>(R.id.progressBar)
            .visibility = View.VISIBLE
    }

    /**
     * The text reports completed over total uploads, e.g. 2 of 3 done gives "2/3 장"; nothing
     * changes unless the uploader is an ImageListUploader.
     */
    internal fun setupUploadFinish(finish: FinishedEvent<ResultImageList>) {
        (itemView.context as? ConnectBaseActivity)?.run {
            launch(Dispatchers.Main) {
                (finish.uploader as? ImageListUploader)?.run {
                    containerView.findViewById<TextView>(R.id.imageDesc).text =
                        "${compliteUploadList.size}/${uriList.size} 장"
                }
            }
        }
    }

    internal fun setupUploadProgress(progress: ProgressEvent<ResultImageList>) {
        (itemView.context as? ConnectBaseActivity)?.run {
            launch(Dispatchers.Main) {
                (progress.uploader as? ImageListUploader)?.run {
                    containerView.findViewById<TextView>(R.id.imageDesc).text =
                        "${compliteUploadList.size}/${uriList.size} 장"
                    containerView.findViewById<ProgressBar>(R.id.progressBar).progress =
                        (progress.progress * 1.0 / progress.maxProgress * 100).toInt()
                }
            }
        }
    }

    /**
     * A tap on a pending message offers a retry; a tap on a sent one opens the first image in the
     * media detail screen, with an empty nickname if the sender has none. Nothing opens when
     * connectInfo or the first image is missing.
     */
    fun onImageClick(v: View) {
        if (message.isPendingMessage) {
            showRetryDialog(v)
        } else {
            connectInfo?.run {
                val connectNo = this.connectNo
                message.data?.images?.images?.getOrNull(0)?.toTempAlbumInfo(
                    connectNo,
                    message.senderNickname ?: ""
                )?.run {
                    context.startActivity(
                        ChatMediaDetailActivity.newIntent(
                            context,
                            connectNo,
                            this
                        )
                    )
                }
            }
        }
    }

    /**
     * Refreshes the status views for a new message object without reloading the image.
     */
    override fun updateStatus(message: ChannelMessage) {
        this.message = message
        updateStatus()
    }

    override fun updateView(message: ChannelMessage) {
        // Cancelling first keeps upload events from the holder's previous binding from reaching
        // the new message.
        runCatching {
            subscribeJob?.cancel()
        }
        // A pending message shows its first local image URI, because no uploaded URL exists yet; a
        // sent message loads the URL of its first image.
        if (message.isPendingMessage) {
            message.pendingData.run {
                if (this is MessagePendingData.ImagePendingData) {
                    imagesUri.firstOrNull()?.run {
                        Glide.with(containerView.findViewById<AppCompatImageView>(R.id.image))
                            .load(this)
                            .placeholder(R.drawable.dft_netple_square)
                            .into(containerView.findViewById<AppCompatImageView>(R.id.image))
                    }
                }
            }
        } else {
            (message.data?.images?.images?.getOrNull(0)?.url ?: "")
                .run {
                    Glide.with(containerView.findViewById<AppCompatImageView>(R.id.image))
                        .load(this)
                        .placeholder(R.drawable.dft_netple_square)
                        .into(containerView.findViewById<AppCompatImageView>(R.id.image))
                }
        }
        updateStatus()
    }

    private fun updateStatus() {
        if (message.isPendingMessage) {
            // INVISIBLE keeps the date's space in the layout while the message is pending; a
            // pending message with no uuid gets no upload state at all.
            containerView.findViewById<ImageView>(R.id.btnMsgError).visibility = View.VISIBLE
            containerView.findViewById<AppCompatTextView>(R.id.date).visibility = View.INVISIBLE
            message.pendingData?.uuid?.run {
                setupPendingState(this)
            }
        } else {
            containerView.findViewById<ImageView>(R.id.btnMsgError).visibility = View.GONE
            containerView.findViewById<AppCompatTextView>(R.id.date).apply {
                visibility = View.VISIBLE
                text = message.timeText
            }
            setupCompleteState()
        }
    }

    companion object {
        /**
         * The base layout is inflated with attachToRoot false because the list attaches the
         * holder's view itself.
         */
        fun obtain(parent: ViewGroup): VHMyMessgeImage {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.view_message_my_base, parent, false)
            return VHMyMessgeImage(view)
        }
    }
}
