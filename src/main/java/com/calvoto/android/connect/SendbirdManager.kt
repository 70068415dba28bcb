/*
 * Wraps the Sendbird chat SDK as a process-wide singleton. The object's initializer registers a
 * connection handler and a channel handler, then initialises the SDK with the id and context from
 * ConnectService. connect() runs one attempt at a time and turns the SDK callback into a
 * suspending Boolean. Channel callbacks and reconnect callbacks become sealed event objects,
 * pushed onto two shared-flow buses that callers collect. Events only flow once the object has
 * been touched, for example through init().
 */
package com.calvoto.android.connect

import android.util.Log
import com.calvoto.android.connect.extension.loginUserNo
import com.sendbird.android.BaseChannel
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object SendbirdManager: SendBird.ConnectionHandler {

    /**
     * Makes concurrent connect() calls run one at a time, so a second caller waits and then sees
     * the OPEN state instead of starting a second SDK connect.
     */
    private val connectMutex = Mutex()
    private const val CONNECTION_HANDLER_KEY = "IDENTITY_CONNECTION_HANDLER"
    private const val CHANNEL_HANDLER_KEY = "IDENTITY_CHANNEL_HANDLER"
    private val channelHandler = ChannelEventHandler()

    val channelChangedEventBus = ChannelChangeEventBus()
    val connectEventBus = SendbirdConnectEventBus()

    init {
        SendBird.addConnectionHandler(CONNECTION_HANDLER_KEY, this)
        SendBird.addChannelHandler(CHANNEL_HANDLER_KEY, channelHandler)
        SendBird.init(ConnectService.applicationProvider.getSendbirdId(), ConnectService.applicationContext)
    }

    // Calling this forces the object's initialization, which registers the Sendbird handlers.
    fun init() { }

    suspend fun connect() = withContext(Dispatchers.IO) {
        connectMutex.withLock {
            Log.d("SendbirdManager", "try connect${loginUserNo()}")
            // An already open connection returns true without posting a Connected event; that
            // event is only posted after a fresh successful connect.
            if (SendBird.getConnectionState() == SendBird.ConnectionState.OPEN) return@withContext true
            // The SDK callback resumes the coroutine exactly once. Success is decided only by
            // whether a user comes back, so an error is just logged and does not by itself make
            // the result false.
            return@withContext suspendCoroutine<Boolean> { continuation ->
                SendBird.connect(loginUserNo().toString()) { user, e ->
                    if (e != null) {
                        Log.e("SendbirdManager", e.message, e)
                    }
                    if (user != null) {
                        Log.d("SendbirdManager", "connect success")
                        connectEventBus.post(ConnectEvent.Connected())
                        continuation.resume(true)
                    } else {
                        Log.d("SendbirdManager", "connect fail")
                        continuation.resume(false)
                    }
                }
            }
        }
    }

    /**
     * Returns before the disconnect finishes, because the completion callback does nothing.
     */
    fun disconnect() {
        Log.d("SendbirdManager", "disconnect")
        SendBird.disconnect(object: SendBird.DisconnectHandler {
            override fun onDisconnected() {
            }
        })
    }

    private class ChannelEventHandler : SendBird.ChannelHandler() {
        override fun onChannelDeleted(channelUrl: String, channelType: BaseChannel.ChannelType) {
            super.onChannelDeleted(channelUrl, channelType)
            channelChangedEventBus.post(ChannelChangeEvent.ChannelDeleted(channelUrl))
        }

        override fun onChannelFrozen(channel: BaseChannel) {
            super.onChannelFrozen(channel)
            (channel as? GroupChannel)?.let { channelChangedEventBus.post(ChannelChangeEvent.ChannelChanged(it)) }
        }

        override fun onChannelChanged(channel: BaseChannel) {
            super.onChannelChanged(channel)
            (channel as? GroupChannel)?.let { channelChangedEventBus.post(ChannelChangeEvent.ChannelChanged(it)) }
        }

        /**
         * Only group channels are forwarded; messages on other channel types are dropped.
         */
        override fun onMessageReceived(channel: BaseChannel, message: BaseMessage) {
            (channel as? GroupChannel)?.let { channelChangedEventBus.post(ChannelChangeEvent.MessageReceived(it, message)) }
        }

        override fun onUserJoined(channel: GroupChannel?, user: User?) {
            super.onUserJoined(channel, user)
            // The joined user's id is parsed to Int and compared with loginUserNo(). For example,
            // userId "42" with login 42 gives SelfJoined. A non-numeric id parses to null and is
            // reported as another user joining.
            channel?.let { channel ->
                user?.let { user ->
                    channelChangedEventBus.post(
                        if (user.userId.toIntOrNull() == loginUserNo()) {
                            ChannelChangeEvent.SelfJoined(channel)
                        } else {
                            ChannelChangeEvent.UserJoined(channel, user)
                        }
                    )
                }
            }
        }

        override fun onUserLeft(channel: GroupChannel?, user: User?) {
            super.onUserLeft(channel, user)
            // When the logged-in user is the one leaving, subscribers get ChannelDeleted for the
            // channel's url, so leaving looks the same as deletion to them.
            channel?.let { channel ->
                user?.let { user ->
                    channelChangedEventBus.post(
                        if (user.userId.toIntOrNull() == loginUserNo()) {
                            ChannelChangeEvent.ChannelDeleted(channel.url)
                        } else {
                            ChannelChangeEvent.UserLeft(channel, user)
                        }
                    )
                }
            }
        }
    }

    class ChannelChangeEventBus {
        /**
         * With no replay or buffer, emit suspends until every current collector has taken the
         * event. Events posted while nobody is subscribed are lost, and late subscribers never see
         * earlier ones.
         */
        private val events = MutableSharedFlow<ChannelChangeEvent>()

        fun post(event: ChannelChangeEvent) {
            // Each post launches its own GlobalScope coroutine, so callers never block, but two
            // quick posts are not guaranteed to arrive in order.
            GlobalScope.launch {
                events.emit(event)
            }
        }

        /**
         * Suspends for as long as the calling coroutine lives. A null filter delivers every event.
         * With a filter, a mismatching event makes the let block yield Unit rather than null, so
         * the elvis branch is skipped and the event is dropped.
         */
        suspend fun subscribeEvent(filterdChannelUrl: String? = null, onEvent: (ChannelChangeEvent) -> Unit) {
            events.collect { event ->
                filterdChannelUrl?.let {
                    if (filterdChannelUrl == event.channelUrl) onEvent(event)
                } ?: onEvent(event)
            }
        }
    }

    sealed class ChannelChangeEvent {
        /**
         * This url is what filtered subscriptions match against.
         */
        abstract val channelUrl: String
        class ChannelChanged(val channel: GroupChannel): ChannelChangeEvent() {
            override val channelUrl: String
                get() = channel.url
        }
        class MessageReceived(val channel: GroupChannel, val message: BaseMessage): ChannelChangeEvent() {
            override val channelUrl: String
                get() = channel.url
        }
        class ChannelDeleted(override val channelUrl: String): ChannelChangeEvent()
        class SelfJoined(val channel: GroupChannel): ChannelChangeEvent() {
            override val channelUrl: String
                get() = channel.url
        }
        class UserJoined(val channel: GroupChannel, val user: User): ChannelChangeEvent() {
            override val channelUrl: String
                get() = channel.url
        }
        class UserLeft(val channel: GroupChannel, val user: User): ChannelChangeEvent() {
            override val channelUrl: String
                get() = channel.url
        }
    }

    class SendbirdConnectEventBus {
        private val events = MutableSharedFlow<ConnectEvent>()

        fun post(event: ConnectEvent) {
            GlobalScope.launch {
                events.emit(event)
            }
        }

        /**
         * Like the channel bus, this delivers every event unfiltered until the collecting
         * coroutine is cancelled.
         */
        suspend fun subscribeEvent(onEvent: (ConnectEvent) -> Unit) {
            events.collect { event ->
                onEvent(event)
            }
        }
    }

    sealed class ConnectEvent {
        /**
         * Connected comes only from connect(), and Reconnected only from onReconnectSucceeded.
         */
        class Connected: ConnectEvent()
        class Reconnected: ConnectEvent()
    }

    /**
     * Reconnect start and failure post no event, so subscribers only learn about a reconnect when
     * it succeeds.
     */
    override fun onReconnectStarted() { }

    override fun onReconnectSucceeded() {
        Log.d("SendbirdManager", "onReconnectSucceeded")
        connectEventBus.post(ConnectEvent.Reconnected())
    }

    override fun onReconnectFailed() { }
}
