package com.calvoto.android.connect

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import com.calvoto.android.start.AppRunner
import com.calvoto.gzauthlib.Auth
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import com.sendbird.android.SendBirdStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

/**
 * What the Connect tests share: a fresh stand-in server, the signed package gzauthlib keys its crypto on,
 * and Connect started as the host starts it, ConnectService.init with the host's provider (gzauthlib's
 * log-in, hosts at the stand-in). With [fixedMember] the provider names golfer1's session without a log-in.
 */
class ConnectTestHost(private val fixedMember: Boolean = false) {
    init { SendBirdStandIn.reset() }   // before the server opens the channels of its rooms
    val server: StandInServer = StandInServer.start()
    val app: Application = RuntimeEnvironment.getApplication()

    val provider = object : ConnectService.ApplicationProvider {
        override fun getLoginGzSessionId() = if (fixedMember) "session-1001" else Auth.getGZSessionID(app) ?: ""
        override fun getLoginUserNo() = when {
            fixedMember -> 1001
            Auth.isLogin(app) -> Auth.getLoginUserInfo(app).userNo
            else -> -1
        }
        override fun getNickImageUrlPrefix() = server.url("/")
        override fun getSendbirdId() = "connect-chat"
        override fun getApplicationBaseScheme() = "mainapp5"
        override fun getDomainForConnectapi() = server.url("/apps")
        override fun getDomainForPlusshopApi() = server.url("/apps/v1/gz-plusshopapi")
        override fun getDomainForMapi() = server.url("")
        override fun intentForWebActivity(url: String) = Intent(Intent.ACTION_VIEW)
    }

    init {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105"))
        Kotpref.init(app)
        FirebaseApp.initializeApp(app)
        ConnectService.init(app, provider)
        // the log-in's answers come on the main thread, as on a device
        AppRunner.deliverRetrofitCallbacksOnMainThread()
    }

    fun logIn(id: String = "golfer1", password: String = "pass1234") {
        var failed: Boolean? = null
        Auth.authLogin(app, id, password, "device-token", "dotcom", Auth.LIVE) { f, _, _, _ -> failed = f }
        await { failed != null }
        assertEquals(false, failed)
        // the member's info (Connect's user number) comes by a second request
        await { Auth.getLoginUserInfo(app).userNo != -1 }
    }

    /** Polls up to 30 s, running the main looper with its clock moved on 10 ms a poll. */
    fun await(done: () -> Boolean) {
        repeat(3000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }
}
