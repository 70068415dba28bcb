/*
 * Binds the user's own video messages in the chat list. init inflates an image layout into the
 * base layout's stub and turns it into a fixed-width, dimmed thumbnail with a play icon.
 * updateView loads the thumbnail with Glide, then updateStatus picks one of two states: the sent
 * state shows the date and duration, and the pending state follows the upload found by the
 * message's uuid. That upload is watched by a coroutine launched from the hosting
 * ConnectBaseActivity and kept in subscribeJob. Each rebind cancels it, so a reused holder stops
 * reacting to the previous message's upload.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.annotation.SuppressLint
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class VHMyMessgeVideo constructor(
    view: View
) : VHMyMessage(view) {

    companion object {
        /**
         * 1024 × 1024 bytes, used to turn byte counts into MB text, e.g. 5242880 / megabyte =
         * 5.00.
         */
        private const val megabyte: Float = 1048576.0f

        fun obtain(parent: ViewGroup): VHMyMessgeVideo {
            // Only the shared base layout is inflated here; the video content is added to its stub
            // in init.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_message_my_base, parent, false)
            return VHMyMessgeVideo(view)
        }
    }

    init {
        // A ViewStub can be inflated only once, so this runs once per holder and every later bind
        // reuses the same views.
        val messageView = containerView.findViewById<ViewStub>(R.id.messageContainer).apply {
            layoutResource = R.layout.view_message_image
        }.inflate()
        messageView.setBackgroundResource(0)

        // Clips the thumbnail to the container's outline so the image follows the container's
        // shape.
        containerView.findViewById<ConstraintLayout>(R.id.containerImage).clipToOutline = true
        containerView.findViewById<ImageView>(R.id.imageIco).visibility = View.VISIBLE
        containerView.findViewById<TextView>(R.id.imageDesc).visibility = View.VISIBLE
        containerView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // A semi-transparent black foreground darkens the thumbnail so the icon and duration text
        // stay readable.
        containerView.findViewById<AppCompatImageView>(R.id.image).foreground = ColorDrawable(Color.parseColor("#55000000"))

        containerView.findViewById<ImageView>(R.id.imageIco).setBackgroundResource(R.drawable.ico_video_play)
        // The cast requires the stub's parent to be a ConstraintLayout; any other parent would
        // throw here.
        messageView.layoutParams = (messageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = 200.dpToPx()
        }
        containerView.findViewById<ConstraintLayout>(R.id.containerImage).setOnClickListener {
            onImageClick(it)
        }
    }

    /**
     * Replaces the stored message and refreshes only the status views, leaving the loaded
     * thumbnail as it is.
     */
    override fun updateStatus(message: ChannelMessage) {
        this.message = message
        updateStatus()
    }

    override fun updateView(message: ChannelMessage) {

        // Stops the previous message's upload subscription before rebinding; runCatching discards
        // any exception from cancel.
        subscribeJob?.runCatching { this.cancel() }

        // Pending messages draw from local data, using the thumbnail URI when present and
        // otherwise the video URI itself.
        if (message.isPendingMessage) {
            (message.pendingData as? MessagePendingData.VedioPendingData)?.also { pendingData ->
                containerView.findViewById<AppCompatImageView>(R.id.image).also {
                    Glide.with(it)
                            .load(pendingData.thumbnailUri ?: pendingData.videoUri)
                            .placeholder(R.drawable.dft_netple_square)
                            .into(it)
                }
            }
        } else {
            // Sent messages use the server thumbnail, falling back to the video URL.
            message.data?.video?.also { video ->
                containerView.findViewById<AppCompatImageView>(R.id.image).also {
                    Glide.with(it)
                            .load(video.thumbnail ?: video.url)
                            .placeholder(R.drawable.dft_netple_square)
                            .into(it)
                }
            }
        }
        updateStatus()
    }

    override val isVisiableDateDivider: Boolean get() {
        // Pending messages never show a date divider.
        return if (this.message.isPendingMessage) false else super.isVisiableDateDivider
    }

    private fun updateStatus() {

        // INVISIBLE keeps the date's space while pending. If pendingData or its uuid is null, no
        // upload views are set up.
        if (message.isPendingMessage) {
            containerView.findViewById<ImageView>(R.id.btnMsgError).visibility = View.VISIBLE
            containerView.findViewById<AppCompatTextView>(R.id.date).visibility = View.INVISIBLE
            message.pendingData?.uuid?.also {
                setupPendingState(it)
            }
        } else {
            containerView.findViewById<ImageView>(R.id.btnMsgError).visibility = View.GONE
            containerView.findViewById<AppCompatTextView>(R.id.date).visibility = View.VISIBLE
            containerView.findViewById<AppCompatTextView>(R.id.date).text = message.timeText
            setupCompleteState()
        }
    }

    private fun setupCompleteState() {

        containerView.findViewById<TextView>(R.id.imageDesc).visibility = View.VISIBLE
        containerView.findViewById<ImageView>(R.id.imageIco).setBackgroundResource(R.drawable.ico_video_play)
        message.data?.video?.also { video ->
            containerView.findViewById<TextView>(R.id.imageDesc).also {
                // Formats seconds as mm:ss, e.g. 125 gives "02:05". A null play_time leaves the
                // text null.
                it.text = video.play_time?.toInt()?.let { playSec ->
                    String.format("%02d:%02d", playSec / 60, playSec % 60)
                }
            }
        }
        containerView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * The coroutine watching the current upload; replaced on each pending bind and cancelled on
     * rebind.
     */
    private var subscribeJob: Job? = null
    @SuppressLint("SetTextI18n")
    private fun setupPendingState(uuid: String) {

        containerView.findViewById<ImageView>(R.id.imageIco).visibility = View.VISIBLE
        containerView.findViewById<TextView>(R.id.imageDesc).visibility = View.VISIBLE

        // 동영상 전송 작업 Job 생성
        (itemView.context as? ConnectBaseActivity)?.also { activity ->

            runCatching { subscribeJob?.cancel() }
            runCatching {
                // Runs only when the view's context is a ConnectBaseActivity, and on the main
                // dispatcher because the event callbacks change views.
                subscribeJob = activity.launch(Dispatchers.Main) {

                    val uploader = UploadManager.uploaderByUUID(uuid)
                    // A missing uploader, or one whose last event is already FinishedEvent, is
                    // shown as failed here.
                    if (uploader == null || uploader.lastEvent is UploadManager.UploadEvent.FinishedEvent) {
                        setupFailStatus()
                    } else {
                        setupStandbyStatus()
                        uploader.subscribeEvent { event ->

                            if (event is UploadManager.UploadEvent.ProgressEvent) {
                                @Suppress("UNCHECKED_CAST")
                                setupUploadProgress(event as UploadManager.UploadEvent.ProgressEvent<UploadManager.VideoUploadResult>)
                            } else if (event is UploadManager.UploadEvent.FinishedEvent) {

                                // A finished event with a null result counts as a failure; any
                                // other result shows the final size.
                                if (event.result == null) {
                                    setupFailStatus()
                                } else {
                                    @Suppress("UNCHECKED_CAST")
                                    setupUploadFinish(event as UploadManager.UploadEvent.FinishedEvent<UploadManager.VideoUploadResult>)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the request body size as both values, e.g. 3145728 bytes gives "3.00/3.00 MB". Nothing
     * changes if the uploader is not a VideoUploader.
     */
    @SuppressLint("SetTextI18n")
    private fun setupUploadFinish(event: UploadManager.UploadEvent.FinishedEvent<UploadManager.VideoUploadResult>) {

        (event.uploader as? UploadManager.VideoUploader)?.also { uploader->
            containerView.findViewById<TextView>(R.id.imageDesc).text = "${String.format("%.2f", uploader.getRequestBodySize() / megabyte)}/${String.format("%.2f", uploader.getRequestBodySize() / megabyte)} MB"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupUploadProgress(event: UploadManager.UploadEvent.ProgressEvent<UploadManager.VideoUploadResult>) {
        containerView.findViewById<TextView>(R.id.imageDesc).text = "${String.format("%.2f", event.progress / megabyte)}/${String.format("%.2f", event.maxProgress / megabyte)} MB"
        // Multiplying by 1.0 makes this a floating-point division so it doesn't truncate to 0,
        // e.g. 524288 of 2097152 gives 25.
        containerView.findViewById<ProgressBar>(R.id.progressBar).progress = (event.progress * 1.0 / event.maxProgress * 100).toInt()
    }

    /**
     * While the upload runs, the cancel icon and progress bar show and the error button from
     * updateStatus is hidden again.
     */
    private fun setupStandbyStatus() {
        containerView.findViewById<ImageView>(R.id.imageIco).setBackgroundResource(R.drawable.ico_photo_cancel)
        containerView.findViewById<ImageView>(R.id.btnMsgError).visibility = View.GONE
        containerView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun setupFailStatus() {

        containerView.findViewById<ImageView>(R.id.imageIco).setBackgroundResource(R.drawable.ico_photo_error)
        // The label reads "전송실패", meaning the send failed.
        containerView.findViewById<TextView>(R.id.imageDesc).text = "전송실패"
        containerView.findViewById<ImageView>(R.id.btnMsgError).visibility = View.VISIBLE
        containerView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * A tap on a pending message opens the retry dialog. A tap on a sent message opens
     * ChatMediaDetailActivity only if connectNo and the video are both non-null; a null nickname
     * becomes an empty string.
     */
    fun onImageClick(v: View) {
        if (message.isPendingMessage) {
            showRetryDialog(v)
        } else {
            (connectInfo?.connectNo)?.also { connectNo ->

                (message.data?.video?.toTempAlbumInfo(connectNo, message.senderNickname ?: ""))?.also { atlbumInfo ->
                    context.startActivity(ChatMediaDetailActivity.newIntent(context, connectNo, atlbumInfo))

                }
            }
        }
    }
}
