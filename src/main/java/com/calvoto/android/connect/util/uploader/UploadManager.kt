/*
 * Uploads images, image lists and videos in background coroutines and reports progress and
 * completion as events. Each uploader is recorded in a map under its uuid, so callers can look it
 * up, cancel it or release it later. doWork registers the uploader and launches one coroutine that
 * runs intenalPreWork and then intenalWork. It then posts a FinishedEvent carrying the result, or
 * null if an exception escapes. Events go through a MutableSharedFlow with no replay, so only
 * collectors that are already subscribed receive them; lastEvent keeps the most recent one.
 */
package com.calvoto.android.connect.util.uploader

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Size
import com.bumptech.glide.Glide
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.fileupload.IFileUploadResult
import com.calvoto.android.connect.extension.getImageSize
import com.calvoto.android.connect.extension.ratioForResize
import com.calvoto.android.connect.util.uploader.multipart.JpegBitmapRequestBody
import com.calvoto.android.connect.util.uploader.multipart.ProgressRequestBody
import com.calvoto.android.connect.util.uploader.multipart.UriRequestBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.UUID

object UploadManager {
    /**
     * Entries are added by doWork and removed only by releaseByUUID. A second doWork with the same
     * uuid replaces the earlier uploader.
     */
    private val hashTable: MutableMap<String, Uploader<out IFileUploadResult>> = mutableMapOf()

    /**
     * Leaves the uploader in the map, so uploaderByUUID still returns it afterwards. An unknown
     * uuid does nothing.
     */
    fun cancelByUUID(uuid: String) {
        hashTable[uuid]?.cancel()
    }

    /**
     * Removes the entry before cancelling; cancel still posts a FinishedEvent to subscribers.
     */
    fun releaseByUUID(uuid: String) {
        hashTable.remove(uuid)?.cancel()
    }

    fun uploaderByUUID(uuid: String): Uploader<out IFileUploadResult>? {
        return hashTable[uuid]
    }

    /**
     * width and height are the dimensions after any downscaling done in
     * ImageUploader.intenalPreWork.
     */
    data class ImageUploadResult(
        val url: String,
        val width: Int? = null,
        val height: Int? = null
    ) : IFileUploadResult {
        override fun uploadType(): Int = 0

        override fun toString(): String = "ResultImageItem(url=$url, width=$width, height=$height)"
    }

    /**
     * Holds only the images that uploaded successfully, so it can be shorter than the uri list
     * that produced it.
     */
    class ResultImageList : ArrayList<ImageUploadResult>(), IFileUploadResult {
        override fun uploadType(): Int = 0
    }

    /**
     * duration comes from METADATA_KEY_DURATION, which is in milliseconds. It stays 0 when the
     * metadata is missing or not numeric.
     */
    data class VideoUploadResult(
        val videoUrl: String,
        val thumbnailUrl: String,
        val duration: Long = 0,
        val width: Int? = null,
        val height: Int? = null
    ) : IFileUploadResult {
        override fun uploadType(): Int = 1

        override fun toString(): String =
            "ResultVideoItem(videoUrl=$videoUrl, thumbnailUrl=$thumbnailUrl, duration=$duration, width=$width, height=$height)"
    }

    abstract class Uploader<T : IFileUploadResult> : CoroutineScope {
        protected var job: Job? = null
        protected val events = MutableSharedFlow<UploadEvent<T>>()

        /**
         * Set inside the posting coroutine just before emitting, so it updates even when no
         * collector is subscribed.
         */
        var lastEvent: UploadEvent<T>? = null
        var result: T? = null

        abstract fun getRequestBodySize(): Long
        abstract val uuid: String

        /**
         * Posts a FinishedEvent with the current result even when no job is running. Calling it
         * after completion therefore emits a second FinishedEvent.
         */
        fun cancel() {
            job?.let {
                runCatching { it.cancel() }
                job = null
            }
            post(UploadEvent.FinishedEvent(this, result))
        }

        /**
         * Runs in the same coroutine as intenalWork and before it, so subclasses can prepare
         * request bodies here.
         */
        open suspend fun intenalPreWork() {}
        abstract suspend fun intenalWork(): T?

        fun doWork(coroutineScope: CoroutineScope = this): Flow<UploadEvent<T>> {
            // Registered before launching, so uploaderByUUID can find the uploader while it is
            // still working.
            hashTable[this.uuid] = this
            // Dispatchers.IO replaces the scope's dispatcher, while the scope still supplies the
            // parent context. The blocking network and Glide calls below rely on running off the
            // main thread.
            job = coroutineScope.launch(Dispatchers.IO) {
                // CancellationException is also an Exception, so a cancellation that surfaces here
                // posts a FinishedEvent with null.
                try {
                    intenalPreWork()
                    result = intenalWork()
                    // result is stored before posting, so a later cancel reports the same value.
                    post(UploadEvent.FinishedEvent(this@Uploader, result))
                } catch (e: Exception) {
                    e.printStackTrace()
                    post(UploadEvent.FinishedEvent(this@Uploader, null))
                }
            }
            return events
        }

        /**
         * Each event gets its own GlobalScope coroutine, so the caller never suspends. The order
         * in which separate posts reach collectors is not guaranteed.
         */
        protected fun post(event: UploadEvent<T>) {
            GlobalScope.launch {
                lastEvent = event
                events.emit(event)
            }
        }

        /**
         * The scope carries no Job. Work launched through it is stopped only through the stored
         * job reference.
         */
        override val coroutineContext: ExecutorCoroutineDispatcher = Uploader.coroutineContext

        /**
         * A SharedFlow never completes, so this suspends until the calling coroutine is cancelled.
         */
        suspend fun subscribeEvent(onEvent: (UploadEvent<T>) -> Unit) {
            events.collect(EventCollector(onEvent))
        }

        companion object {
            // Shared worker pool for all uploaders
            val coroutineContext: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(3, "FileUplader")
        }
    }

    class ImageUploader(
        private val applicationContext: Context,
        private val imageUri: Uri,
        private val imageMaxSize: Size? = null,
        override var uuid: String = UUID.randomUUID().toString()
    ) : Uploader<ImageUploadResult>() {
        /**
         * Assigned only by intenalPreWork. Reading it earlier, or after a failed downscale, throws
         * UninitializedPropertyAccessException.
         */
        lateinit var requestBody: RequestBody
        lateinit var imageSize: Size

        /**
         * ImageListUploader sets this to forward a child's progress into its own cumulative
         * events.
         */
        internal var progressCallback: ((
            uploader: Uploader<ImageUploadResult>,
            progress: Long,
            maxProgress: Long
        ) -> Unit)? = null

        /**
         * Valid only after intenalPreWork has assigned requestBody.
         */
        override fun getRequestBodySize(): Long = requestBody.contentLength()

        override suspend fun intenalPreWork() {
            imageSize = imageUri.getImageSize(applicationContext)
            // Without a maximum size, or with a ratio of 1 or more, the original bytes are
            // streamed unchanged.
            if (imageMaxSize != null) {
                val ratio = imageSize.ratioForResize(imageMaxSize)

                if (ratio >= 1.0f) {
                    requestBody = UriRequestBody(applicationContext, imageUri)
                } else {
                    runCatching {
                        // Each side is scaled by the ratio and truncated. For example, 4000x3000
                        // with ratio 0.5 becomes 2000x1500.
                        val width = (imageSize.width * ratio).toInt()
                        val height = (imageSize.height * ratio).toInt()

                        // Updated before loading, so the upload result reports the scaled size. It
                        // stays scaled even if the load fails.
                        imageSize = Size(width, height)
                        // submit().get() blocks this thread until Glide has decoded the bitmap at
                        // the reduced size. skipMemoryCache keeps the bitmap out of the memory
                        // cache.
                        val loaded = Glide.with(applicationContext)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .load(imageUri)
                            .override(imageSize.width, imageSize.height)
                            .submit()
                            .get()
                        requestBody = JpegBitmapRequestBody(loaded)
                        loaded.recycle()
                    }
                }
            } else {
                requestBody = UriRequestBody(applicationContext, imageUri)
            }
        }

        /**
         * Returns null when the response has no first result entry or no imageUrl, or when
         * anything throws. Only the first entry is read.
         */
        override suspend fun intenalWork(): ImageUploadResult? = runCatching {
            val multipartBody =
                MultipartBody.Part.create(ProgressRequestBody(requestBody) { _, progress, maxProgress ->
                    launch {
                        progressCallback?.invoke(
                            this@ImageUploader,
                            progress,
                            maxProgress
                        )
                    }
                    post(
                        UploadEvent.ProgressEvent(
                            this@ImageUploader,
                            progress,
                            maxProgress
                        )
                    )
                })

            try {
                // execute() is synchronous and depends on the IO dispatcher chosen in doWork.
                ConnectService.apiFileUplad
                    .uploadImage(multipartBody)
                    .execute()
                    .body()
                    ?.result
                    ?.getOrNull(0)
                    ?.imageUrl
                    ?.let { ImageUploadResult(it, imageSize.width, imageSize.height) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.getOrNull()

    }

    open class ImageListUploader(
        private val applicationContext: Context,
        val uriList: List<Uri>,
        private val imageMaxSize: Size? = null,
        override var uuid: String = UUID.randomUUID().toString()
    ) : Uploader<ResultImageList>() {
        /**
         * The sum of all prepared image bodies, accumulated with +=. Running intenalPreWork twice
         * would count every image twice.
         */
        private var requestBodySize: Long = 0
        lateinit var uploaderList: List<ImageUploader>
        /**
         * Bytes of the images already processed, used as the base offset for the next image's
         * progress.
         */
        var lastSumProgress: Long = 0
        /**
         * Holds one entry per attempted image, with null for each failure.
         */
        val compliteUploadList = arrayListOf<ImageUploadResult?>()

        override fun getRequestBodySize(): Long = requestBodySize

        open fun setRequestBodySize(requestBodySize: Long) {
            this.requestBodySize = requestBodySize
        }

        /**
         * Children are prepared one after another and are never registered or started through
         * doWork. An exception from any child ends the whole list via the catch in doWork.
         */
        override suspend fun intenalPreWork() {
            val uploaderList = mutableListOf<ImageUploader>()
            uriList.forEach { uri ->
                val uploader = ImageUploader(applicationContext, uri, imageMaxSize)
                uploader.intenalPreWork()
                requestBodySize += uploader.getRequestBodySize()
                uploaderList += uploader
            }
            this.uploaderList = uploaderList.toList()
        }

        override suspend fun intenalWork(): ResultImageList? = runCatching {
            // Images upload one at a time. With bodies of 100 and 300 bytes the total is 400; when
            // the second image has written 150 bytes, the event reports 250 of 400.
            this@ImageListUploader.uploaderList.forEach { uploader ->
                uploader.progressCallback = { _, progress, maxProgress ->
                    post(
                            UploadEvent.ProgressEvent(
                                    this@ImageListUploader,
                                    lastSumProgress + progress,
                                    requestBodySize
                            )
                    )
                }

                uploader.intenalWork().let {
                    // Added even when the upload failed, so cumulative progress still advances
                    // past that image.
                    lastSumProgress += uploader.getRequestBodySize()
                    compliteUploadList += it
                }
            }
            ResultImageList().apply {
                addAll(compliteUploadList.filterNotNull())
            }
        }.getOrNull()
    }

    open class VideoUploader(
        private val applicationContext: Context,
        private val videoUri: Uri,
        override var uuid: String = UUID.randomUUID().toString()
    ) : Uploader<VideoUploadResult>() {
        /**
         * Built at construction, so its length is known before any work starts.
         */
        private val requestBody = UriRequestBody(applicationContext, videoUri)
        /**
         * Until intenalWork creates the thumbnail body, only the video's length is counted.
         */
        override fun getRequestBodySize(): Long {
            return requestBody.contentLength + (thumbnailRequestBody?.contentLength() ?: 0)
        }

        private var thumbnailRequestBody: JpegBitmapRequestBody? = null

        override suspend fun intenalWork(): VideoUploadResult? {
            var bitmap: Bitmap? = null
            return try {
                val retriever = MediaMetadataRetriever()
                // Uses ConnectService.applicationContext rather than the constructor's context.
                retriever.setDataSource(ConnectService.applicationContext, videoUri)

                var width = 0
                var height = 0
                var duration = 0L

                val metaWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                if (metaWidth != null) {
                    width = metaWidth.toIntOrNull() ?: 0
                }
                val metaHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                if (metaHeight != null) {
                    height = metaHeight.toIntOrNull() ?: 0
                }
                val metaDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (metaDuration != null) {
                    duration = metaDuration.toLongOrNull() ?: 0L
                }
                retriever.release()

                // Thumbnail Upload
                bitmap = Glide.with(ConnectService.applicationContext)
                    .asBitmap()
                    .load(videoUri)
                    .submit()
                    .get()

                thumbnailRequestBody = JpegBitmapRequestBody(bitmap, 95)

                // Sends the video part and then the thumbnail part. onProgress maps both onto one
                // byte scale.
                val res = ConnectService.apiFileUplad
                    .uploadVideo(
                        MultipartBody.Part.createFormData(
                            "video",
                            "video.mp4",
                            ProgressRequestBody(requestBody) { body, bytesWritten, contentLength ->
                                onProgress(body, bytesWritten, contentLength)
                            }
                        ),
                        MultipartBody.Part.createFormData(
                            "thumbnail",
                            "thumnail1",
                            ProgressRequestBody(thumbnailRequestBody!!) { body, bytesWritten, contentLength ->
                                onProgress(body, bytesWritten, contentLength)
                            }
                        )
                    ).execute().body()
                // A null body yields null. The inner return exits intenalWork directly, and the
                // finally block still recycles the bitmap.
                return res?.let {
                    return VideoUploadResult(it.result.videoUrl, it.result.thumbnailUrl, duration, width, height)
                }
            } catch (e: Exception) {
                // Any exception, including metadata or decoding failures, produces null without
                // logging.
                null
            } finally {
                try {
                    bitmap?.recycle()
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Identifies which part is being written by comparing the reported body with each field.
         * For a 1000-byte video and a 50-byte thumbnail, 20 thumbnail bytes written reports 1020
         * of 1050.
         */
        private fun onProgress(delegate: RequestBody, bytesWritten: Long, contentLength: Long) {
            when (delegate) {
                requestBody -> post(
                    UploadEvent.ProgressEvent(
                        this,
                        bytesWritten,
                        getRequestBodySize()
                    )
                )
                thumbnailRequestBody -> post(
                    UploadEvent.ProgressEvent(
                        this,
                        (requestBody.contentLength + bytesWritten),
                        getRequestBodySize()
                    )
                )
            }
        }
    }

    /**
     * Lets subscribeEvent pass a plain lambda, which is invoked in the collecting coroutine for
     * every event.
     */
    class EventCollector<T : IFileUploadResult>(private val onEvent: (UploadEvent<T>) -> Unit) :
        FlowCollector<UploadEvent<T>> {
        override suspend fun emit(value: UploadEvent<T>) {
            onEvent(value)
        }
    }

    /**
     * ProgressEvent values are byte counts as computed by each uploader. FinishedEvent has a null
     * result when the upload failed.
     */
    sealed class UploadEvent<T : IFileUploadResult> {
        class ProgressEvent<T : IFileUploadResult>(
            val uploader: Uploader<T>,
            val progress: Long,
            val maxProgress: Long
        ) : UploadEvent<T>()

        class FinishedEvent<T : IFileUploadResult>(
            val uploader: Uploader<T>,
            val result: T?
        ) : UploadEvent<T>()
    }
}
