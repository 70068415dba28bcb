/*
 * Drives the smart log-in manager directly, with a SmartLoginCallback that records most callbacks
 * as short strings in events, so the test can wait for and assert the latest one. After connecting
 * for user 1001, it sends a wrong code, then the kiosk's code with a bad session, then the right
 * code, and checks the kiosk's checked-in user after each. A check-out while the kiosk runs a
 * round is refused; once the round ends, a second check-out succeeds. The manager is a shared
 * instance, so tearDown disconnects it before the server stops.
 */
package com.calvoto.android.menu

import callback.SmartLoginCallback
import com.calvoto.gzauthlib.Auth
import com.calvoto.smartloginlibrary.manager.ManagerSmartLogin
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import standin.parts.MenuPart

/** The smart log-in library at the stand-in kiosk: the start, a wrong and the right code, a refused and a done log-out. */
@RunWith(RobolectricTestRunner::class)
class SmartLoginKioskTest {
    private lateinit var server: StandInServer
    /**
     * Each recorded callback adds one entry; where the test checks a message or code, it is
     * appended after a colon.
     */
    private val events = mutableListOf<String>()

    private val callback = object : SmartLoginCallback {
        override fun socketConnectFistRequest(codeMessage: HashMap<String, String>) { events += "start" }
        override fun alreadyLogin(codeMessage: HashMap<String, String>) { events += "already" }
        override fun onLoginSuccess(codeMessage: HashMap<String, String>) { events += "login:" + codeMessage["message"] }
        override fun wrongNumber(codeMessage: HashMap<String, String>) { events += "wrong:" + codeMessage["message"] }
        override fun othersError(codeMessage: HashMap<String, String>) { events += "error:" + codeMessage["code"] }
        override fun onLogoutSuccess(codeMessage: HashMap<String, String>) { events += "logout" }
        override fun doNotLogoutInPlayGame(codeMessage: HashMap<String, String>) { events += "inRound" }
        override fun onLogoutFailed(codeMessage: HashMap<String, String>) { events += "logoutFailed" }
        override fun onGamePlayEnd(codeMessage: HashMap<String, String>) { events += "roundEnd" }
        // These callbacks record nothing, so they never change the latest event that awaitEvent
        // reads.
        override fun onSuccess(response: String, codeMessageMap: HashMap<String, String>) {}
        override fun onOpen(response: Response) {}
        override fun onFailed(t: Throwable, response: Response?) { events += "failed" }
        override fun onClose(code: Int, reason: String) {}
    }

    @Before
    fun setUp() {
        server = StandInServer.start()
        MenuTestSupport.logIn("golfer1", "pass1234")
    }

    @After
    fun tearDown() {
        // The safe call covers a manager that was never created; the socket is closed before its
        // server goes away.
        ManagerSmartLogin.instance?.disconnect()
        server.stop()
    }

    /**
     * Matches only the newest event by prefix, so an older "wrong:" entry cannot satisfy a later
     * wait for "login".
     */
    private fun awaitEvent(event: String) = MenuTestSupport.await { events.lastOrNull()?.startsWith(event) == true }

    @Test
    fun codeOnTheKioskChecksInAndCheckOutWaitsForTheRound() {
        val app = RuntimeEnvironment.getApplication()
        val kiosk = MenuPart.kiosk()
        val session = Auth.getGZSessionID(app)
        val manager = ManagerSmartLogin.getOrCreate(app)
        manager.setListener(callback)
        manager.connect("1001", "prod")
        awaitEvent("start")

        // 13579 is refused by the kiosk and gives the wrongNumber callback.
        manager.requestCheckin("1001", session, "13579")
        awaitEvent("wrong")
        assertEquals("wrong:번호가 일치하지 않습니다.", events.last())
        // The right code with a made-up session gives othersError with code 214 and leaves nobody
        // checked in.
        manager.requestCheckin("1001", "not-a-session", kiosk.code())
        awaitEvent("error")
        assertEquals("error:214", events.last())
        assertNull(kiosk.checkedIn())

        manager.requestCheckin("1001", session, kiosk.code())
        awaitEvent("login")
        assertEquals("login:로그인 되었습니다.", events.last())
        assertEquals("1001", kiosk.checkedIn())

        kiosk.startRound()
        // During a round, check-out gets doNotLogoutInPlayGame; ending the round sends
        // onGamePlayEnd, and only the repeated check-out then succeeds.
        manager.requestCheckout("1001")
        awaitEvent("inRound")
        kiosk.endRound()
        awaitEvent("roundEnd")
        manager.requestCheckout("1001")
        awaitEvent("logout")
        assertNull(kiosk.checkedIn())
    }
}
