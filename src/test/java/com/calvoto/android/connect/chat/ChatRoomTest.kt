package com.calvoto.android.connect.chat

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.chat.ChatMediaDetailActivity
import com.calvoto.android.connect.ui.chat.ChatMediaListActivity
import com.calvoto.gzauthlib.Auth
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.sendbird.android.SendBirdStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** Connect's chat room and its album against the stand-in server and Sendbird stand-in, signed in as golfer1. */
@RunWith(RobolectricTestRunner::class)
class ChatRoomTest {
    private lateinit var app: Application
    private lateinit var server: StandInServer

    private val provider = object : ConnectService.ApplicationProvider {
        override fun getLoginGzSessionId() = Auth.getGZSessionID(app) ?: ""
        override fun getLoginUserNo() = if (Auth.isLogin(app)) Auth.getLoginUserInfo(app).userNo else -1
        override fun getNickImageUrlPrefix() = server.url("/")
        override fun getSendbirdId() = "connect-chat"
        override fun getApplicationBaseScheme() = "mainapp5"
        override fun getDomainForConnectapi() = server.url("/apps")
        override fun getDomainForPlusshopApi() = server.url("/apps/v1/gz-plusshopapi")
        override fun getDomainForMapi() = server.url("")
        override fun intentForWebActivity(url: String) = Intent(Intent.ACTION_VIEW)
    }

    @Before
    fun setUp() {
        server = StandInServer.start()
        app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105"))
        SendBirdStandIn.reset()
        Kotpref.init(app)
        FirebaseApp.initializeApp(app)
        ConnectService.init(app, provider)
        var failed: Boolean? = null
        Auth.authLogin(app, "golfer1", "pass1234", "device-token", "dotcom", Auth.LIVE) { f, _, _, _ -> failed = f }
        await { failed != null }
        assertEquals(false, failed)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun await(done: () -> Boolean) {
        repeat(3000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun shown(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.msg)?.text?.toString() }
    }

    @Test
    fun messagesOfTheRoomLoadATextSentReachesSendbirdAndAnotherMembersMessageShows() {
        SendBirdStandIn.createUser("1002", "Eagle Lee", null)
        SendBirdStandIn.createGroupChannel("room-501", "Saturday Netplay", null, null, null, "1001", "1002")
        SendBirdStandIn.postUserMessage("room-501", "1002", "Who brings the balls?", null, null)
        SendBirdStandIn.postUserMessage("room-501", "1001", "I will", null, null)
        val room = Gson().fromJson(
            """{"connectNo":501,"chatroomId":"room-501","connectType":1,"title":"Saturday Netplay","status":0,"isJoin":1,
               "joinCount":2,"limitCount":4,"registerDate":1765500000000,"operator":{"userNo":1002,"nickName":"Eagle Lee"}}""",
            ConnectCommonRes::class.java
        )
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, room)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.chatlist)
        await { shown(list).containsAll(listOf("Who brings the balls?", "I will")) }
        await { activity.findViewById<TextView>(R.id.toolbarSubTitle).text.toString() == "2 / 4 명 참여 중" }

        activity.findViewById<EditText>(R.id.inputText).setText("See you at 7")
        activity.findViewById<View>(R.id.btnSendMessage).performClick()
        await { SendBirdStandIn.messages("room-501").any { it.message == "See you at 7" && it.sender.userId == "1001" } }
        await { shown(list).contains("See you at 7") }
        assertEquals("", activity.findViewById<EditText>(R.id.inputText).text.toString())

        SendBirdStandIn.postUserMessage("room-501", "1002", "Tee off moved to 7:30", null, null)
        await { shown(list).contains("Tee off moved to 7:30") }
    }

    @Test
    fun theRoomsAlbumListsItsMediaAndOpensOneAndAnUnknownRoomClosesIt() {
        val activity = Robolectric.buildActivity(ChatMediaListActivity::class.java, ChatMediaListActivity.newIntent(app, 501)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        await { list.adapter?.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("1:15", list.getChildAt(0).findViewById<TextView>(R.id.mediaPlayTime).text.toString())
        list.getChildAt(1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ChatMediaDetailActivity::class.java.name, opened.component?.className)

        val detail = Robolectric.buildActivity(ChatMediaDetailActivity::class.java, opened).setup().get()
        val pager = detail.findViewById<ViewPager2>(R.id.pager)
        await { pager.adapter?.itemCount == 3 && pager.currentItem == 1 }
        assertEquals("Birdie Kim", detail.findViewById<TextView>(R.id.toolbarTitle).text.toString())

        val unknown = Robolectric.buildActivity(ChatMediaListActivity::class.java, ChatMediaListActivity.newIntent(app, 999)).setup().get()
        await { unknown.isFinishing }
        assertEquals("앨범 정보를 가져오지 못했습니다.", ShadowToast.getTextOfLatestToast())
    }
}
