/*
 * Keeps one group channel's message list in step with the server. Older history comes in
 * 200-message pages, new messages are relayed, and text, image and video messages are sent.
 * Messages not yet confirmed are kept as a pending list, saved as JSON in preferences for the user
 * and channel, and restored at start. At construction the pending list is restored first, and only
 * then is the first page loaded. Each result goes to MessageHandlerCallback, mostly on the Main
 * dispatcher and under the callback's append mutex, so changes to the shown list do not
 * interleave.
 */
package com.calvoto.android.connect.data

import android.net.Uri
import android.util.Size
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.data.network.model.connect.ImageRegisterReq
import com.calvoto.android.connect.data.network.model.connect.ImageReq
import com.calvoto.android.connect.data.network.model.connect.VideoRegisterReq
import com.calvoto.android.connect.data.network.model.connect.VideoReq
import com.calvoto.android.connect.data.pref.PrefPendingMessage
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.extension.toChannelMessage
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.calvoto.android.connect.util.uploader.UploadManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.MessageListParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ChannelMessageHandler(
    val channel: GroupChannel,
    private val coroutineScope: CoroutineScope,
    val messageCallback: MessageHandlerCallback,
    val onNewMediaMessage: (ChannelMessage) -> Unit
) : CoroutineScope by coroutineScope {

    /**
     * The lock is owned by the callback, not by this handler, so list changes made elsewhere under
     * it are also serialized against these deliveries.
     */
    internal val messageLoadMutex: Mutex
        get() = messageCallback.messageAppendMutex

    /**
     * Only the image and video types, for both sides, plus the album system type, reach
     * onNewMediaMessage; any other view type is dropped.
     */
    internal fun checkMediaMessage(message: ChannelMessage) = coroutineScope.launch(Dispatchers.IO) {
        if (message.view_type in listOf(
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_IMAGE,
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VIDEO,
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_IMAGE,
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VIDEO,
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ALBUM_AHRE
        )) {
            onNewMediaMessage(message)
        }
    }

    /**
     * Stores a value of a sealed type as a one-key object: the key is the runtime subclass name
     * and the value is that subclass's own JSON, so reading can rebuild the right subclass.
     */
    class SealedClassTypeAdapter<T : Any>(
        val kclass: KClass<Any>,
        val gson: Gson
    ) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T) {
            val json = gson.toJson(value)

            out.beginObject()
            // A nested class such as MessagePendingData.TextPendingData has the canonical name
            // ending in "MessagePendingData.TextPendingData", so the key is "TextPendingData"; a
            // class without a canonical name (local or anonymous) throws here.
            out.name(value::class.java.canonicalName!!.split(".").last())
                .jsonValue(json)
            out.endObject()
        }

        override fun read(`in`: JsonReader): T? {
            `in`.beginObject()
            val name = `in`.nextName()

            val subclass =
                kclass.sealedSubclasses.firstOrNull {
                    // The first subclass, in sealedSubclasses order, whose simple name contains
                    // the stored key wins.
                    it.simpleName!!.contains(name)
                }
                    ?: throw Exception("$name is not found to be a data class of the sealed class ${kclass.qualifiedName}")

            // The subclass itself is not sealed, so the factory returns null for it and Gson's
            // default adapter decodes the fields without coming back here.
            val data = gson.fromJson<T>(`in`, subclass.javaObjectType)
            `in`.endObject()

            // For an `object` subclass, the existing singleton is returned instead of the freshly
            // decoded copy, so identity checks still hold.
            @Suppress("UNCHECKED_CAST")
            return (subclass.objectInstance ?: data) as T?
        }
    }

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(object : TypeAdapterFactory {
            // sealed classes are stored under the name of their subclass
            @Suppress("UNCHECKED_CAST")
            override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
                // This factory is consulted for every type Gson handles; returning null for
                // non-sealed classes lets Gson fall through to its usual adapters.
                val kclass = (type.rawType as Class<*>).kotlin
                return if (kclass.isSealed) {
                    SealedClassTypeAdapter<Any>(kclass as KClass<Any>, gson) as TypeAdapter<T>
                } else {
                    null
                }
            }
        })
        .create()
    /**
     * Stored per logged-in user number and channel URL, so each user and channel pair keeps its
     * own pending list.
     */
    private val prefPendingMessage = PrefPendingMessage(loginUserNo(), channel.url)

    /**
     * Messages shown before the server has confirmed them. Changes made through
     * blockingSavePendingMessage are also written to preferences; clearPendingMessage changes
     * memory only.
     */
    internal var pendingMessages = ArrayList<ChannelMessage>()
    private val pendingMessageMutex = Mutex()

    /**
     * Turns false once a page comes back shorter than MESSAGE_QUERY_MAX_SIZE or empty, after which
     * loadPrevMessages does nothing.
     */
    internal var hasBeforeMoreMessage = true

    internal var isRunningPrevQuery = false
    /**
     * Asks for up to 200 messages after a given id, in ascending order, and none before it.
     */
    private val nextMessageQueryParams = MessageListParams().apply {
        setReverse(false)
        setIncludeParentMessageText(false)
        setShowSubchannelMessagesOnly(false)
        setIncludeMetaArray(false)
        setIncludeReactions(false)
        setNextResultSize(MESSAGE_QUERY_MAX_SIZE)
        setPreviousResultSize(0)
    }
    /**
     * This query keeps its own cursor, so every load, from firstLoadMessages or from
     * loadPrevMessages, continues further back from where the last one stopped.
     */
    private var prevMessageQuery = channel.createPreviousMessageListQuery().apply {
        setIncludeReactions(false)
        setIncludeParentMessageText(false)
        setReverse(false)
        setIncludeMetaArray(false)
        setLimit(MESSAGE_QUERY_MAX_SIZE)
    }

    /**
     * The pending list must be restored before the first load, because firstLoadMessages appends
     * it to the history it delivers.
     */
    init {
        launch(Dispatchers.IO) {
            initPendingMessages()

            firstLoadMessages()
        }
    }

    /**
     * Example: a first page of 150 messages sets hasBeforeMoreMessage to false and delivers those
     * 150 followed by the pending messages. A failed or empty page delivers the pending messages
     * alone.
     */
    private fun firstLoadMessages() = coroutineScope.launch(Dispatchers.Default) {
        val list = doLoadPrevMessages()
        if (list.isNullOrEmpty()) {
            hasBeforeMoreMessage = false
            launch(Dispatchers.Main) {
                messageLoadMutex.withLock {
                    messageCallback.onLoadedPreviousMessage(pendingMessages.toList())
                }
            }
        } else {
            if (list.size < MESSAGE_QUERY_MAX_SIZE) hasBeforeMoreMessage = false

            val messages = list + pendingMessages
            launch(Dispatchers.Main) {
                messageLoadMutex.withLock {
                    messageCallback.onLoadedPreviousMessage(messages)
                }
            }
        }
        // the room is open: what it shows is read (as the second copy, FirstLoadMessages.kt, does)
        readMark()
    }

    /**
     * If the message matches a kept pending row by uuid, only that row's status is updated;
     * otherwise it is shown as a new row. It is then added to the stored list unless its uuid is
     * already there.
     */
    internal suspend fun onReceivedPendingMessage(pendingData: MessagePendingData, newMessage: ChannelMessage) =
        launch(Dispatchers.IO) {
            val pendingMessage = findPendingMessage(newMessage)

            if (pendingMessage == null) {
                withContext(Dispatchers.Main) {
                    messageLoadMutex.withLock {
                        messageCallback.onNewPendingMessage(newMessage) // 신규 메시지로 추가
                    }
                }
            } else {
                pendingMessage.pendingData?.let { existingData ->
                    existingData.status = pendingData.status
                    messageLoadMutex.withLock {
                        messageCallback.onChangePendingMessageState(existingData) // 미리보기 상태 변경
                    }
                }
            }

            // The save runs as its own job in the handler's scope, so the Job returned here can
            // finish before the list is written.
            blockingSavePendingMessage {
                if (pendingMessages.none { it.pendingData?.uuid == pendingData.uuid }) {
                    pendingMessages += newMessage
                }
            }
        }

    /**
     * Requires pendingData to be set. The pending row is shown first, then the message is sent by
     * type. A text result arrives in the send callback; image and video results arrive later as
     * server messages carrying the same uuid.
     */
    suspend fun sendMessage(message: ChannelMessage) = withContext(Dispatchers.IO) {
        val pendingData = message.pendingData!!
        val job = onReceivedPendingMessage(pendingData, message)

        when (pendingData) {
            is MessagePendingData.TextPendingData -> {
                // On failure the status goes back to null so the row shows as not sending. On
                // success the row is reported complete and its entry is dropped from the stored
                // list.
                channel.sendUserMessage(pendingData.text) { userMessage, e ->
                    if (e != null || userMessage == null) {
                        this@ChannelMessageHandler.launch(Dispatchers.Main) {
                            pendingData.status = null
                            messageCallback.onChangePendingMessageState(pendingData)
                        }
                    } else {
                        coroutineScope.launch(Dispatchers.Main) {
                            messageCallback.onCompleteSendMessage(pendingData, userMessage.toChannelMessage())
                        }

                        // This overload, taking MessagePendingData, removes the stored entry by
                        // uuid; the ChannelMessage overload instead asks the callback to delete
                        // the shown row.
                        removePendingMessage(pendingData)
                    }
                }
            }
            is MessagePendingData.ImagePendingData -> {
                ImageMessageSender(pendingData).doWork()
            }
            is MessagePendingData.VedioPendingData -> {
                VideoMessageSender(pendingData).doWork()
            }
        }

        job
    }

    /**
     * Media messages are first forwarded to onNewMediaMessage, even when they also complete a
     * pending row.
     */
    fun onReceiveNewMessage(message: BaseMessage) = coroutineScope.launch(Dispatchers.IO) {
        val m = message.toChannelMessage()
        checkMediaMessage(m)
        readMark() // what arrives in the open room is read (ReceiveNewMessage.kt)
        // a photo or video this user sent, back from the server with its request id, completes its pending row
        findPendingMessage(m)?.pendingData?.let { return@launch completePendingMessage(this@ChannelMessageHandler, it, m) }
        withContext(Dispatchers.Main) {
            messageLoadMutex.withLock {
                messageCallback.onNewReceivedMessage(m)
            }
        }
    }

    /**
     * Only this user's own image and video messages carry a uuid, so text and other types always
     * return null. Example: a ME_IMAGE message whose images.uuid is "a1" matches the pending entry
     * whose pendingData.uuid is "a1".
     */
    internal fun findPendingMessage(newPendingMessage: ChannelMessage): ChannelMessage? {
        // 이미지, 비디오에 대한 같은 메시지인지 검사하기 위해 UUID 파싱
        val uuid = when (newPendingMessage.view_type) {
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_IMAGE -> newPendingMessage.data?.images?.uuid
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VIDEO -> newPendingMessage.data?.video?.uuid
            else -> null
        } ?: return null

        return pendingMessages.firstOrNull {
            it.pendingData?.uuid == uuid
        }
    }

    /**
     * Fetches what arrived after the last shown message. A null result, from an error, delivers
     * nothing, but the channel is still marked read.
     */
    fun reconnected(lastMessage: ChannelMessage) = launch {
        doLoadNextMessages(lastMessage.message_id)?.let { messages ->
            messageLoadMutex.withLock {
                messageCallback.onLoadedNextMessage(messages)
            }
        }
        readMark() // as ReconnectMessageLoad.kt
    }

    fun readMark() {
        channel.markAsRead()
    }

    /**
     * When the query returns null, the callback still gets an empty list. The flag is cleared once
     * delivery is launched, not once it is done.
     */
    fun loadPrevMessages() = coroutineScope.launch(Dispatchers.Default) {
        if (isRunningPrevQuery || !hasBeforeMoreMessage) return@launch // the history's end as LoadPrevMessages.kt
        isRunningPrevQuery = true

        doLoadPrevMessages()
            ?.run {
                if (this.size < MESSAGE_QUERY_MAX_SIZE) hasBeforeMoreMessage = false

                launch(Dispatchers.Main) {
                    messageLoadMutex.withLock {
                        messageCallback.onLoadedPreviousMessage(this@run)
                    }
                }
            }
            ?: launch(Dispatchers.Main) {
                messageLoadMutex.withLock {
                    messageCallback.onLoadedPreviousMessage(listOf())
                }
            }

        isRunningPrevQuery = false
    }

    companion object {
        /**
         * Page size for both the previous and the next queries; a previous page shorter than this
         * marks the start of the history.
         */
        const val MESSAGE_QUERY_MAX_SIZE = 200
    }

    fun clearPendingMessage() {
        pendingMessages.clear()
    }

    fun removePendingMessage(pendingMessage: ChannelMessage) = launch {
        messageLoadMutex.withLock {
            messageCallback.onDeletePendingMessage(pendingMessage)
        }
    }

    /**
     * Status 1 is set before sending, and the callbacks that follow are the same as in
     * sendMessage's text branch.
     */
    private fun resendTextPendingMessage(pendingData: MessagePendingData.TextPendingData) {
        pendingData.status = 1
        launch(Dispatchers.Main) {
            messageLoadMutex.withLock {
                messageCallback.onChangePendingMessageState(pendingData)
            }
        }
        channel.sendUserMessage(pendingData.text) { userMessage, e ->
            if (e != null || userMessage == null) {
                launch(Dispatchers.Main) {
                    pendingData.status = null
                    messageCallback.onChangePendingMessageState(pendingData)
                }
            } else {
                coroutineScope.launch(Dispatchers.Main) {
                    messageCallback.onCompleteSendMessage(pendingData, userMessage.toChannelMessage())
                }

                removePendingMessage(pendingData)
            }
        }
    }

    /**
     * The upload is started, then the row is marked with status 1.
     */
    private fun resendImagePendingMessage(pendingData: MessagePendingData.ImagePendingData) {
        ImageMessageSender(pendingData).doWork()
        pendingData.status = 1

        launch(Dispatchers.Main) {
            messageLoadMutex.withLock {
                messageCallback.onChangePendingMessageState(pendingData)
            }
        }
    }

    private fun resendVideoPendingMessage(pendingData: MessagePendingData.VedioPendingData) {
        VideoMessageSender(pendingData).doWork()
        pendingData.status = 1

        launch(Dispatchers.Main) {
            messageLoadMutex.withLock {
                messageCallback.onChangePendingMessageState(pendingData)
            }
        }
    }

    /**
     * A message with no pending data, or of another kind, is ignored.
     */
    suspend fun resendPendingMessage(message: ChannelMessage) = launch {
        when (val pendingData = message.pendingData) {
            is MessagePendingData.TextPendingData -> resendTextPendingMessage(pendingData)
            is MessagePendingData.ImagePendingData -> resendImagePendingMessage(pendingData)
            is MessagePendingData.VedioPendingData -> resendVideoPendingMessage(pendingData)
            else -> {

            }
        }
    }

    internal fun removePendingMessage(pendingData: MessagePendingData) = launch(Dispatchers.IO) {
        blockingSavePendingMessage {
            pendingMessages.removeIf { pendingData.uuid == it.pendingData?.uuid }
        }
    }

    /**
     * Uploads the pending images, with a 1920 by 1080 Size handed to the uploader, and then
     * registers the uploaded list with the server under the pending uuid.
     */
    class ImageMessageSender(private val imagePendingData: MessagePendingData.ImagePendingData) :
        UploadManager.ImageListUploader(
            ConnectService.applicationContext,
            imagePendingData.imageUriList(),
            Size(1920, 1080),
            imagePendingData.uuid
        ) {

        /**
         * The request runs synchronously with execute() on the calling thread; any Throwable, like
         * a non-success response, yields false.
         */
        private fun reqMessage(uploadResult: UploadManager.ResultImageList): Boolean {
            return try {
                val list = uploadResult.map { ImageReq(it.width, it.height, it.url, 0) }
                val response = ConnectService.apiConnect.photoRegister(imagePendingData.connectNo, ImageRegisterReq(list, uuid)).execute()
                response.isSuccessful
            } catch (t: Throwable) {
                false
            }
        }

        /**
         * The upload result is passed on only when registration succeeded; otherwise null.
         */
        override suspend fun intenalWork(): UploadManager.ResultImageList? {
            val resultList = (super.intenalWork() ?: return null).run {

                if (reqMessage(this)) this else null
            }

            return resultList
        }
    }

    class VideoMessageSender(val videoPendingData: MessagePendingData.VedioPendingData) :
        UploadManager.VideoUploader(
            ConnectService.applicationContext,
            Uri.parse(videoPendingData.videoUri),
            videoPendingData.uuid
        ) {

        private fun reqMessage(uploadResult: UploadManager.VideoUploadResult): Boolean {
            return try {
                val imageReq = ImageReq(uploadResult.width, uploadResult.height, uploadResult.thumbnailUrl, 1)
                // The duration is divided by 1000 and truncated, so 65,432 becomes 65.
                val videoReq = VideoReq((uploadResult.duration / 1000).toInt(), uploadResult.videoUrl, 0)

                val response =
                    ConnectService.apiConnect.videoRegister(videoPendingData.connectNo, VideoRegisterReq(imageReq, videoReq, uuid)).execute()

                response.isSuccessful
            } catch (t: Exception) {
                t.printStackTrace()
                false
            }
        }

        /**
         * As with images, the upload result is returned only when registration succeeded.
         */
        override suspend fun intenalWork(): UploadManager.VideoUploadResult? {
            val uploadResult = (super.intenalWork() ?: return null).run {

                if (reqMessage(this)) this else null
            }

            return uploadResult
        }
    }

    /**
     * The change and the write of the whole list run under one mutex, so one change and its save
     * are never interleaved with another.
     */
    internal suspend fun blockingSavePendingMessage(block: () -> Unit) = launch(Dispatchers.IO) {
        pendingMessageMutex.withLock {
            block.invoke()

            prefPendingMessage.pendingMessages = gson.toJson(pendingMessages)
        }
    }

    /**
     * Restored messages have their status cleared. Any exception while reading or parsing is
     * printed and leaves the current list untouched.
     */
    private suspend fun initPendingMessages() {
        try {
            pendingMessageMutex.withLock {
                val type = object : TypeToken<ArrayList<ChannelMessage>>() {}.type
                // stored pending messages start again without a sending state
                val messages = gson.fromJson<ArrayList<ChannelMessage>>(
                    prefPendingMessage.pendingMessages,
                    type
                ).apply {
                    forEach {
                        it.pendingData?.status = null
                    }
                }

                pendingMessages = messages
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns the callback-style query into a suspend call. A load error or a thrown exception
     * resumes with null rather than failing.
     */
    internal suspend fun doLoadPrevMessages() = suspendCoroutine<List<ChannelMessage>?> { c ->
        try {
            prevMessageQuery.load { messages, e ->
                c.resume(if (e != null) null else messages?.map { it.toChannelMessage() })
            }
        } catch (e: Exception) {
            c.resume(null)
        }
    }

    /**
     * Returns null if the call throws; otherwise the result is whatever NextMessagesCallback
     * resumes with.
     */
    internal suspend fun doLoadNextMessages(lastMessageId: Long) =
        suspendCoroutine<List<ChannelMessage>?> { c ->
            try {
                // NextMessagesCallback also drops the kept pending copies that the server now has
                channel.getMessagesByMessageId(lastMessageId, nextMessageQueryParams, NextMessagesCallback(c, this, lastMessageId))
            } catch (e: Exception) {
                c.resume(null)
            }
        }

    /**
     * All members are suspend functions, so callers deliver from coroutines, usually on Main and
     * inside messageAppendMutex.
     */
    interface MessageHandlerCallback {
        val messageAppendMutex: Mutex
        suspend fun onCompleteSendMessage(pendingData: MessagePendingData, completeMessage: ChannelMessage)
        suspend fun onNewReceivedMessage(message: ChannelMessage)
        suspend fun onNewPendingMessage(pendingMessage: ChannelMessage)
        suspend fun onChangePendingMessageState(pendingData: MessagePendingData)
        suspend fun onDeletePendingMessage(pendingMessage: ChannelMessage)
        suspend fun onLoadedNextMessage(messages: List<ChannelMessage>)
        suspend fun onLoadedPreviousMessage(messages: List<ChannelMessage>)
    }

}
