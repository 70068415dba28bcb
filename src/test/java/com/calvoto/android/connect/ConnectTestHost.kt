package com.calvoto.android.connect

import android.app.Application
import android.content.pm.Signature
import android.os.Looper
import com.calvoto.android.start.AppRunner
import com.calvoto.gzauthlib.Auth
import com.sendbird.android.SendBirdStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

/**
 * What the Connect tests share: a fresh stand-in server, the signed package gzauthlib keys its crypto on,
 * and the Connect that the Application started (ConnectService.init with ConnectServiceDelegate, its hosts
 * at the stand-in's port that ServerPortListener picked). With [member] golfer1 is logged in first.
 */
class ConnectTestHost(member: Boolean = false) {
    init { SendBirdStandIn.reset() }   // before the server opens the channels of its rooms
    val server: StandInServer = StandInServer.start()
    val app: Application = RuntimeEnvironment.getApplication()

    init {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105"))
        // the log-in's answers come on the main thread, as on a device
        AppRunner.deliverRetrofitCallbacksOnMainThread()
        if (member) logIn()
    }

    fun logIn(id: String = "golfer1", password: String = "pass1234") {
        var failed: Boolean? = null
        // as a new process: no user cached in Auth by an earlier test to pass the wait below
        Auth.mUser = null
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
