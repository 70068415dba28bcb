package com.calvoto.android.shared

import android.app.Application
import android.content.pm.Signature
import android.os.Looper
import com.calvoto.android.start.AppRunner
import com.calvoto.android.ui.golffriend.manager.MyInfoManager
import com.calvoto.gzauthlib.Auth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** My info: MyInfoManager keeps the signed-in user's info between screens and takes it up again from the log-in. */
@RunWith(RobolectricTestRunner::class)
class MyInfoCacheTest {
    private lateinit var app: Application
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        app = RuntimeEnvironment.getApplication()
        // an installed app is signed; the auth library keys its encryption on the signature
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105"))
        // the log-in's answers come on the main thread, as on a device
        AppRunner.deliverRetrofitCallbacksOnMainThread()
    }

    @After
    fun tearDown() = server.stop()

    private fun logIn(id: String, password: String) {
        var done = false
        Auth.authLogin(app, id, password, "device-token", "dotcom", Auth.LIVE) { _, _, _, _ -> done = true }
        repeat(3000) { if (!done || Auth.getLoginUserInfo(app).userId != id) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(id, Auth.getLoginUserInfo(app).userId)
    }

    @Test
    fun myInfoIsKeptAndTakenUpAgainFromTheLogIn() {
        logIn("golfer1", "pass1234")
        val mine = MyInfoManager.getInstance(app)
        assertEquals(1001, mine.userNo)
        assertEquals("golfer1", mine.userId)

        mine.setMyNickName("Albatross Kim")
        shadowOf(Looper.getMainLooper()).idle()
        val again = MyInfoManager.getInstance(app)
        assertSame(mine, again)
        assertEquals("Albatross Kim", again.userNickName)
        assertEquals("Albatross Kim", again.myInfoViewModel.userNickName.value)

        // another member signs in: the cleared manager takes the new log-in, the old nickname is gone
        mine.removeAllData()
        logIn("golfer2", "pass5678")
        val next = MyInfoManager.getInstance(app)
        assertNotSame(mine, next)
        assertEquals(1002, next.userNo)
        assertNull(next.userNickName)
    }
}
