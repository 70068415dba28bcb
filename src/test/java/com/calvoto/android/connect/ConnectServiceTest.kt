/*
 * Runs Connect inside the Robolectric application against a StandInServer and SendBirdStandIn that
 * ConnectTestHost creates for each test. It checks how Connect reacts to log-in and log-out,
 * push-token changes, maintenance status and chat pushes. Effects are read from the server's JSON
 * objects (registered tokens, sessions, close status) and from Sendbird's connection state, mostly
 * through await polling because they arrive asynchronously. Each test logs golfer1 in itself, and
 * the server is stopped after every test.
 */
package com.calvoto.android.connect

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import com.calvoto.android.connect.SendbirdManager.ChannelChangeEvent
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.service.push.ConnectFirebaseMessagingService
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.maintenance.ConnectMaintenanceActivity
import com.calvoto.android.start.AppRunner
import com.calvoto.gzauthlib.Auth
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdStandIn
import com.google.gson.Gson
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * Connect as the host starts it: ConnectService.init with the host's provider, log-in and log-out
 * broadcasts, the chat connection held while Connect screens are open, and chat pushes.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectServiceTest {
    /**
     * A new host for each test gives that test its own server and a reset Sendbird state. The two
     * getters below read through the host and are valid only after setUp.
     */
    private lateinit var host: ConnectTestHost
    private val app get() = host.app
    private val server get() = host.server

    @Before
    fun setUp() {
        host = ConnectTestHost()
    }

    @After
    fun tearDown() = server.stop()

    private fun await(done: () -> Boolean) = host.await(done)

    /**
     * These are the server's registered push tokens, keyed by token with the user number as value.
     * For example, this install's token maps to 1001 for golfer1.
     */
    private fun tokens() = server.`object`("connectPushTokens")

    private fun login(id: String, password: String) = host.logIn(id, password)

    /**
     * Logout counts as done only when the callback reports success and the server no longer lists
     * the session that was current before the call.
     */
    private fun logout() {
        var done = false
        val session = Auth.getGZSessionID(app)
        Auth.authLogout(app, { failed -> done = !failed }, Auth.LIVE, "dotcom")
        // and the server's answer: a request still out when the server stops posts its toast into the next test
        await { done && !server.`object`("sessions").has(session) }
    }

    @Test
    fun logInReachesConnectAndTheChatStaysConnectedWhileConnectScreensAreOpen() {
        login("golfer1", "pass1234")
        // the LOGIN broadcast reached Connect: it registered this install's push token for the user
        val token = FirebaseMessaging.getInstance().token.result
        await { tokens().has(token) }
        assertEquals(1001, tokens().get(token).asInt)
        // Logging in alone does not open the chat connection; it opens below only once a Connect
        // screen is running.
        assertEquals(SendBird.ConnectionState.CLOSED, SendBird.getConnectionState())

        // a config that keeps the maintenance screen open (with none it closes itself)
        runBlocking { ConnectService.reloadConnectConfig() }
        await { ConnectService.maintenanceConfig.value != null }
        val first = Robolectric.buildActivity(ConnectMaintenanceActivity::class.java).setup()
        await { SendBird.getConnectionState() == SendBird.ConnectionState.OPEN }
        assertEquals("1001", SendBird.getCurrentUser().userId)

        val second = Robolectric.buildActivity(ConnectMaintenanceActivity::class.java).setup()
        // Destroying the first screen while the second is still open must leave the connection
        // open. Only closing the last screen closes it.
        first.pause().stop().destroy()
        assertTrue(ConnectService.isActiveConnectService())
        assertEquals(SendBird.ConnectionState.OPEN, SendBird.getConnectionState())
        second.pause().stop().destroy()
        // Closing is asynchronous, hence the wait before the service is checked as inactive.
        await { SendBird.getConnectionState() == SendBird.ConnectionState.CLOSED }
        assertFalse(ConnectService.isActiveConnectService())

        // the LOGOUT broadcast reached Connect: the token is removed from the server
        logout()
        await { !tokens().has(token) }
    }

    @Test
    fun aRenewedPushTokenIsRegisteredAndTheOldOneUnregistered() {
        login("golfer1", "pass1234")
        val old = FirebaseMessaging.getInstance().token.result
        // kept as the last registered token once its registration has answered
        await { tokens().has(old) && ConnectService.pref.lastRegistPushToken == old }
        // commit writes synchronously, so the renewed token is stored before updatePushToken runs.
        app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit().putString("token", "renewed-token").commit()
        // as a Connect screen opening does: the token Firebase has now is sent
        ConnectService.updatePushToken()
        // Both conditions must hold: the renewed token is registered and the old one is removed.
        await { tokens().has("renewed-token") && !tokens().has(old) }
    }

    @Test
    fun loggingInAgainAfterALogOutRegistersThePushTokenAgain() {
        login("golfer1", "pass1234")
        val token = FirebaseMessaging.getInstance().token.result
        await { tokens().has(token) }
        logout()
        // The last registered token must be cleared by the logout. The next wait then requires the
        // same token to be registered anew by the second log-in.
        await { !tokens().has(token) && ConnectService.pref.lastRegistPushToken == null }
        login("golfer1", "pass1234")
        await { tokens().has(token) }
    }

    @Test
    fun maintenanceReportedByInitializeShowsItsTimesOnTheMaintenanceScreen() {
        login("golfer1", "pass1234")
        synchronized(server.data()) {
            server.`object`("connectCloseStatus").apply {
                addProperty("maintenance", 1)
                addProperty("startDate", 1_700_000_000_000L)
                // The maintenance window lasts 2 hours: 1,700,007,200,000 minus 1,700,000,000,000
                // is 7,200,000 ms.
                addProperty("endDate", 1_700_007_200_000L)
            }
        }
        // reloadConnectConfig suspends, so runBlocking waits for it. The await then waits until
        // maintenanceConfig carries the result.
        runBlocking { ConnectService.reloadConnectConfig() }
        await { ConnectService.maintenanceConfig.value?.isMaintenance == true }
        val screen = Robolectric.buildActivity(ConnectMaintenanceActivity::class.java).setup().get()
        val text = screen.findViewById<android.widget.TextView>(AppResources.Id.timeDesc).text.toString()
        // The expected day is formatted with the screen's own dateFormat, so the check follows
        // whatever locale and time zone that format uses.
        val day = ConnectMaintenanceActivity.dateFormat.format(1_700_000_000_000L)
        // The shown text is passed as the assertion message, so a failure reports what the screen
        // displayed.
        assertTrue(text, text.startsWith(day) && text.contains("~"))

        // back to normal: the next initialize clears it
        synchronized(server.data()) { server.`object`("connectCloseStatus").addProperty("maintenance", 0) }
        runBlocking { ConnectService.reloadConnectConfig() }
        await { ConnectService.maintenanceConfig.value?.isMaintenance == false }
    }

    /**
     * Builds the intent a messaging event arrives in, with Sendbird's payload under "sendbird".
     * Only the recipient id and the text vary; the room is always room-9 ("Sunday Club") and the
     * sender is always 1002.
     */
    private fun push(toUserNo: Int, text: String): Intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(Bundle().apply {
        putString(
            "sendbird",
            """{"type":"MESG","message":"$text","channel":{"channel_url":"room-9","name":"Sunday Club","channel_unread_count":1},
               "recipient":{"id":"$toUserNo"},"sender":{"id":"1002","name":"Eagle Lee"},"unread_message_count":1}"""
        )
    })

    @Test
    fun chatPushPostsANotificationThatOpensTheRoom() {
        login("golfer1", "pass1234")
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The service is created and then fed intents directly through onStartCommand, with start
        // ids 1 and 2.
        val service = Robolectric.buildService(ConnectFirebaseMessagingService::class.java).create().get()

        // a push for another account is dropped
        service.onStartCommand(push(1003, "not yours"), 0, 1)
        service.onStartCommand(push(1001, "tee time at 7"), 0, 2)
        await { nm.allNotifications.isNotEmpty() }
        // The short sleep lets a late notification for the other account appear before counting,
        // so a count of 1 shows the push for 1003 was dropped.
        Thread.sleep(100)
        assertEquals(1, nm.allNotifications.size)

        // The notification is looked up by the channel URL's hash code as its id.
        val notification = nm.getNotification("room-9".hashCode())
        assertEquals("Sunday Club", shadowOf(notification).contentTitle.toString())
        // The content text is the sender's name in brackets followed by the message.
        assertEquals("[Eagle Lee] tee time at 7", shadowOf(notification).contentText.toString())
        // The tap's saved intent is an ACTION_VIEW deep link that names the channel URL as a query
        // parameter.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("calvoto5://connect/chat/detail?channelUrl=room-9", tap.dataString)
        assertEquals(Intent.ACTION_VIEW, tap.action)

        // the tap opens the room with its history (the app-access guide was seen on an earlier run)
        val runner = AppRunner().permissionGuideSeen().start(tap)
        // The whole app is started from the deep link. runUntil polls for up to 20000 ms until the
        // chat room is on top and shows a message from room-9's history on the server.
        assertTrue(runner.runUntil({ runner.top() is ChatDetailActivity && "Tee off at 7 this Sunday" in runner.visibleTexts() }, 20000))
    }
}
