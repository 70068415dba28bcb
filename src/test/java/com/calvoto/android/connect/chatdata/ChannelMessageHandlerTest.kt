/*
 * Drives ChannelMessageHandler directly, feeding a ChatMessageListAdapter2 from SendBirdStandIn
 * rooms with no chat screen involved. Connect is initialised for each test with an inner provider
 * for user 1001. The first test needs no server. The photo test starts a StandInServer,
 * re-initialises Connect against it and logs in through gzauthlib. Every handler created is
 * appended to a shared list, so tests address handlers by the order in which rooms were opened.
 */
package com.calvoto.android.connect.chatdata

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.calvoto.gzauthlib.Auth
import java.io.File
import standin.StandInServer
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.start.AppRunner
import com.calvoto.android.connect.data.ChannelMessageHandler
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.adapter.ChatMessageListAdapter2
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.chibatching.kotpref.Kotpref
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdStandIn
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chat room's message rules: paging back through older messages, a text that failed to send kept
 * and resent, and a photo sent whose pending row the room's own message completes.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelMessageHandlerTest {
    private lateinit var app: Application
    /**
     * Suspending handler calls are launched on the main thread through this scope. tearDown
     * cancels it, which also ends the event subscription.
     */
    private val scope = MainScope()

    /**
     * Without a server, the session id is the fixed "session-1001" and all hosts point at
     * 127.0.0.1.
     */
    private val provider = Provider("http://127.0.0.1")

    /** The host's provider: user 1001 (signed in through gzauthlib when a server runs), hosts at the stand-in. */
    private inner class Provider(val host: String, val server: StandInServer? = null) : ConnectService.ApplicationProvider {
        // Points every host at the running server and takes the session id from Auth.
        fun copy(server: StandInServer) = Provider(server.url(""), server)
        override fun getLoginGzSessionId() = server?.let { Auth.getGZSessionID(app) } ?: "session-1001"
        override fun getLoginUserNo() = 1001
        override fun getNickImageUrlPrefix() = "$host/"
        override fun getSendbirdId() = "connect-chat"
        override fun getApplicationBaseScheme() = "mainapp5"
        override fun getDomainForConnectapi() = "$host/apps"
        override fun getDomainForPlusshopApi() = "$host/apps/v1/gz-plusshopapi"
        override fun getDomainForMapi() = host
        override fun intentForWebActivity(url: String) = Intent(Intent.ACTION_VIEW)
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        SendBirdStandIn.reset()
        Kotpref.init(app)
        ConnectService.init(app, provider)
        SendBird.init("connect-chat", app)
    }

    @After
    fun tearDown() = scope.cancel()

    /**
     * Unlike ConnectTestHost's wait, this one only runs the tasks already due on the main looper
     * and never moves its clock.
     */
    private fun await(done: () -> Boolean) {
        repeat(3000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /**
     * Connects as user 1001 and then fetches the channel, awaiting each step because both answer
     * through callbacks.
     */
    private fun connect(url: String = "room-1"): GroupChannel {
        var connected = false
        SendBird.connect("1001") { _, e -> connected = e == null }
        await { connected }
        var channel: GroupChannel? = null
        GroupChannel.getChannel(url) { c, _ -> channel = c }
        await { channel != null }
        return channel!!
    }

    /** A room as ChatDetailActivity joins it: the handler loads into the list adapter. */
    private fun open(channel: GroupChannel): ChatMessageListAdapter2 {
        val adapter = ChatMessageListAdapter2 {}
        // Handlers are appended in open order: handlers[0] is the first opened room, handlers[1]
        // the reopened one and handlers[2] the third.
        ChannelMessageHandler(channel, scope, adapter) {}.also { handlers += it }
        return adapter
    }

    private val handlers = mutableListOf<ChannelMessageHandler>()

    @Test
    fun olderMessagesPageBackAndAFailedTextIsKeptAndResent() {
        SendBirdStandIn.createGroupChannel("room-1", "Sunday Club", "", "", "", "1001", "1002")
        // Posts 250 messages, m0 to m249, all from the other member, so all of them are unread for
        // 1001.
        repeat(250) { SendBirdStandIn.postUserMessage("room-1", "1002", "m$it", "", "") }
        val channel = connect()

        // the newest page first (and the room read), then the older rest before what is shown
        assertEquals(250, channel.unreadMessageCount)
        val adapter = open(channel)
        // The first load takes the newest 200, so the oldest message shown is m50 (250 minus 200).
        await { adapter.chatMessage.size == 200 }
        // Opening the room marks it as read.
        await { channel.unreadMessageCount == 0 }
        assertEquals("m50", adapter.chatMessage.first().message)
        assertEquals(2, adapter.chatMessage.first().view_type) // another member's text
        // The remaining 50 messages, m0 to m49, are inserted before the shown ones, giving the
        // full order checked below.
        handlers[0].loadPrevMessages()
        await { adapter.chatMessage.size == 250 }
        assertEquals((0 until 250).map { "m$it" }, adapter.chatMessage.map { it.message })

        // sent while the connection is down: it stays at the bottom as a failed pending text
        SendBird.disconnect(null)
        // A view-type-1 text pending under uuid-1, which identifies it once the room is opened
        // again.
        val text = ChannelMessage(0L, "room-1", 1, 1, null, null, "see you at 7", null, 0L, "", "",
            MessagePendingData.TextPendingData("uuid-1", 7, "see you at 7"))
        scope.launch { handlers[0].sendMessage(text) }
        await { adapter.chatMessage.size == 251 }
        // A null status on the pending data marks the failed send.
        await { adapter.chatMessage.last().pendingData?.status == null }
        // The server still holds only the 250 seeded messages.
        assertEquals(250, SendBirdStandIn.messages("room-1").size)

        // the room opened again keeps it after the history
        val reopened = open(connect())
        // The 200 newest messages plus the kept failed text give 201 rows, with the failed one
        // last.
        await { reopened.chatMessage.size == 201 }
        assertEquals("uuid-1", reopened.chatMessage.last().pendingData?.uuid)

        // resent: the server has it from this user, the row is complete, and it is no longer kept
        scope.launch { handlers[1].resendPendingMessage(reopened.chatMessage.last()) }
        await { reopened.chatMessage.last().pendingData == null }
        assertEquals("see you at 7", reopened.chatMessage.last().message)
        // The server's newest message is now the resent text from 1001.
        assertEquals("1001", SendBirdStandIn.messages("room-1").last().sender.userId)
        val third = open(channel)
        // A third open of the same channel shows no kept pending row, so the resend removed it
        // from what is kept.
        await { third.chatMessage.size >= 200 }
        assertNull(third.chatMessage.last().pendingData)
    }

    @Test
    fun aPhotoSentIsUploadedRegisteredAndItsPendingRowCompletedByTheRoomsMessage() {
        // This test's own server, stopped in the finally block whatever the outcome.
        val server = StandInServer.start()
        try {
            // Set before the log-in below, which depends on the package's signature.
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
                arrayOf(Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105"))
            // Re-initialised so every Connect host points at this server and the session comes
            // from the log-in.
            ConnectService.init(app, provider.copy(server))
            // the log-in's answers come on the main thread, as on a device
            AppRunner.deliverRetrofitCallbacksOnMainThread()
            var failed: Boolean? = null
            Auth.authLogin(app, "golfer1", "pass1234", "device-token", "dotcom", Auth.LIVE) { f, _, _, _ -> failed = f }
            // Only the completion of the log-in is awaited; its result is not checked.
            await { failed != null }
            SendBirdStandIn.postUserMessage("room-501", "1002", "Photos please", "", "")
            val adapter = open(connect("room-501"))
            // The single seeded message is the only row before the photo is sent.
            await { adapter.chatMessage.size == 1 }
            // the room's new messages reach the handler as ChatDetailActivity joins them
            scope.launch {
                // Subscribed within the scope, so the subscription ends when tearDown cancels it.
                SendbirdManager.channelChangedEventBus.subscribeEvent("room-501") {
                    if (it is SendbirdManager.ChannelChangeEvent.MessageReceived) handlers[0].onReceiveNewMessage(it.message)
                }
            }

            // A 64×48 PNG written to the cache folder serves as the photo to upload.
            val file = File(app.cacheDir, "tee.png").apply {
                outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            // A view-type-3 image row, pending under its uuid with connect number 501 and the
            // file's URI.
            val photo = ChannelMessage(0L, "room-501", 1, 3, null, null, "", null, 0L, "", "",
                MessagePendingData.ImagePendingData("uuid-photo", 501, listOf(Uri.fromFile(file).toString())))
            scope.launch { handlers[0].sendMessage(photo) }
            // The row counts as complete once it carries the images of the room's message.
            await { adapter.chatMessage.last().data?.images != null }
            // Two rows, not three: the room's message completed the pending row in place instead
            // of being appended.
            assertEquals(2, adapter.chatMessage.size)
            val row = adapter.chatMessage.last()
            assertNull(row.pendingData)
            assertEquals(3, row.view_type)
            // The image URL is the uploaded file's location on the server.
            assertTrue(row.data!!.images!!.images.single().url.contains("/images/connect/upload/"))
            assertEquals("IMAGES", SendBirdStandIn.messages("room-501").last().customType)
            val album = server.`object`("connectAlbums").getAsJsonArray("501")
            // The server's album entry for connect 501 names the same image path as the row.
            assertEquals(row.data!!.images!!.images.single().url, album[0].asJsonObject.getAsJsonObject("image").get("imagePath").asString)
        } finally {
            server.stop()
        }
    }
}
