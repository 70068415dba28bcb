package com.calvoto.android.connect.chatdata

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.calvoto.android.connect.ConnectService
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

/** The chat room's message rules: paging back through older messages, and a text that failed to send kept and resent. */
@RunWith(RobolectricTestRunner::class)
class ChannelMessageHandlerTest {
    private lateinit var app: Application
    private val scope = MainScope()

    private val provider = object : ConnectService.ApplicationProvider {
        override fun getLoginGzSessionId() = "session-1001"
        override fun getLoginUserNo() = 1001
        override fun getNickImageUrlPrefix() = "http://127.0.0.1/"
        override fun getSendbirdId() = "connect-chat"
        override fun getApplicationBaseScheme() = "mainapp5"
        override fun getDomainForConnectapi() = "http://127.0.0.1/apps"
        override fun getDomainForPlusshopApi() = "http://127.0.0.1/apps/v1/gz-plusshopapi"
        override fun getDomainForMapi() = "http://127.0.0.1"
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

    private fun await(done: () -> Boolean) {
        repeat(3000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun connect(): GroupChannel {
        var connected = false
        SendBird.connect("1001") { _, e -> connected = e == null }
        await { connected }
        var channel: GroupChannel? = null
        GroupChannel.getChannel("room-1") { c, _ -> channel = c }
        await { channel != null }
        return channel!!
    }

    /** A room as ChatDetailActivity joins it: the handler loads into the list adapter. */
    private fun open(channel: GroupChannel): ChatMessageListAdapter2 {
        val adapter = ChatMessageListAdapter2 {}
        ChannelMessageHandler(channel, scope, adapter) {}.also { handlers += it }
        return adapter
    }

    private val handlers = mutableListOf<ChannelMessageHandler>()

    @Test
    fun olderMessagesPageBackAndAFailedTextIsKeptAndResent() {
        SendBirdStandIn.createGroupChannel("room-1", "Sunday Club", "", "", "", "1001", "1002")
        repeat(250) { SendBirdStandIn.postUserMessage("room-1", "1002", "m$it", "", "") }
        val channel = connect()

        // the newest page first, then the older rest; an older page comes before what is shown
        val adapter = open(channel)
        await { adapter.chatMessage.size == 200 }
        assertEquals("m50", adapter.chatMessage.first().message)
        assertEquals(2, adapter.chatMessage.first().view_type) // another member's text
        handlers[0].loadPrevMessages()
        await { adapter.chatMessage.size == 250 }
        assertEquals((0 until 250).map { "m$it" }, adapter.chatMessage.map { it.message })

        // sent while the connection is down: it stays at the bottom as a failed pending text
        SendBird.disconnect(null)
        val text = ChannelMessage(0L, "room-1", 1, 1, null, null, "see you at 7", null, 0L, "", "",
            MessagePendingData.TextPendingData("uuid-1", 7, "see you at 7"))
        scope.launch { handlers[0].sendMessage(text) }
        await { adapter.chatMessage.size == 251 }
        await { adapter.chatMessage.last().pendingData?.status == null }
        assertEquals(250, SendBirdStandIn.messages("room-1").size)

        // the room opened again keeps it after the history
        val reopened = open(connect())
        await { reopened.chatMessage.size == 201 }
        assertEquals("uuid-1", reopened.chatMessage.last().pendingData?.uuid)

        // resent: the server has it from this user, the row is complete, and it is no longer kept
        scope.launch { handlers[1].resendPendingMessage(reopened.chatMessage.last()) }
        await { reopened.chatMessage.last().pendingData == null }
        assertEquals("see you at 7", reopened.chatMessage.last().message)
        assertEquals("1001", SendBirdStandIn.messages("room-1").last().sender.userId)
        val third = open(channel)
        await { third.chatMessage.size == 200 }
        Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
        assertNull(third.chatMessage.last().pendingData)
        assertEquals(200, third.chatMessage.size)
    }
}
