/*
 * Signs golfer1 in through the auth library against the StandInServer, then checks the app's HTTP
 * client and UsersManager's suspending friend calls by the user numbers they return. setUp points
 * the URL config at the server, gives the package a signature, makes Retrofit callbacks arrive on
 * the main thread, and turns the main looper until the log-in has stored user 1001. Each
 * suspending call runs inside call, off the test thread, while the test thread keeps idling the
 * main looper. The single test reads the lists, changes them, and reads them again, so its
 * assertions depend on their order.
 */
package com.calvoto.android.shared

import android.content.pm.Signature
import android.os.Looper
import app.config.UrlConfig
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.start.AppRunner
import com.calvoto.gzauthlib.Auth
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.concurrent.CompletableFuture

/** The API clients: the graph's client sends the session headers, and the friend use-cases read and change what the server holds. */
@RunWith(RobolectricTestRunner::class)
class FriendApiTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        UrlConfig.pointAtServer()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105"))
        // the log-in's answers come on the main thread, as on a device
        AppRunner.deliverRetrofitCallbacksOnMainThread()
        // The loop waits for both the callback flag and the stored user number 1001. It idles the
        // main looper so the callback delivered there can run, and it has no time limit.
        var done = false
        Auth.authLogin(app, "golfer1", "pass1234", "device-token", "dotcom", Auth.LIVE) { _, _, _, _ -> done = true }
        while (!done || Auth.getLoginUserInfo(app).userNo != 1001) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        UsersManager.initData()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * call runs the block under runBlocking on a supplyAsync pool thread and idles the main looper
     * until the future completes. It then idles once more for work posted at the end, and get()
     * returns the result or rethrows a failure wrapped in ExecutionException.
     */
    private fun <T> call(block: suspend () -> T): T {
        val result = CompletableFuture.supplyAsync { runBlocking { block() } }
        while (!result.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        shadowOf(Looper.getMainLooper()).idle()
        return result.get()
    }

    /**
     * Numbers are sorted so the assertions do not depend on the server's order. A null list throws
     * at the !!.
     */
    private fun numbers(list: List<Friend>?) = list!!.map { it.userNo }.sorted()

    @Test
    fun friendUseCasesReadAndChangeWhatTheServerHolds() {
        // the graph's client: the server knows the member by the session headers alone
        val client = CalvotoApplication.get().appComponent.okHttpClient()
        // execute() runs synchronously on the test thread, so this plain request needs no looper
        // turning.
        val body = client.newCall(Request.Builder().url(server.url("/v1/mobileapi/friend/v2/all")).build()).execute().body()!!.string()
        assertTrue(body, JsonParser.parseString(body).toString().contains("\"userNo\":1002"))

        // getFriendList returns a pair: the normal friends first and the special friends second.
        val (normal, special) = call { UsersManager.getFriendList() }!!
        // the member's own row comes with the list, marked as me
        assertEquals(listOf(1001, 1004, 1005), numbers(normal))
        assertEquals(listOf(1001), normal.filter { it.isMe }.map { it.userNo })
        assertEquals(listOf(1002), numbers(special))
        // The special-friend call returns 1002 and 1021, more than the special half of
        // getFriendList's pair holds.
        assertEquals(listOf(1002, 1021), numbers(call { UsersManager.getSpecailFriendList() }))
        val requests = call { UsersManager.getFriendRequestList() }!!
        assertEquals(listOf(1006, 1009), numbers(requests.receiveList))
        assertEquals(listOf(1007), numbers(requests.requestList))

        // Accepting 1006 and removing 1004 change the server's lists, as the next two reads show:
        // friends become 1001, 1005, 1006 and received requests become just 1009.
        assertTrue(call { UsersManager.joinAcceptFriend(requests.receiveList.first { it.userNo == 1006 }) }!!.isSuccess)
        assertTrue(call { UsersManager.removeFriend(1004) }!!.isSuccess)
        assertEquals(listOf(1001, 1005, 1006), numbers(call { UsersManager.getFriendList() }!!.first))
        assertEquals(listOf(1009), numbers(call { UsersManager.getFriendRequestList() }!!.receiveList))

        val recommended = call { UsersManager.getRecommendFriends() }!!
        assertEquals(listOf(1008, 1012), numbers(recommended))
        // Deleting recommendation 1008 leaves only 1012. Further down, deleting hidden friend 1010
        // empties the hidden list.
        assertTrue(call { UsersManager.deleteRecommendFriend(recommended.first { it.userNo == 1008 }) }!!.isSuccess)
        assertEquals(listOf(1012), numbers(call { UsersManager.getRecommendFriends() }))
        assertEquals(listOf(1010), numbers(call { UsersManager.getHiddenFriends() }))
        assertTrue(call { UsersManager.deleteHiddenFriend(1010) }!!.isSuccess)
        assertEquals(emptyList<Int>(), numbers(call { UsersManager.getHiddenFriends() }))
    }
}
