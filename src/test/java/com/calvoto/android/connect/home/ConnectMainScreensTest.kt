// Waits for ChatDetailActivity (the room part, ui/chat) in the build: then take the connect home files that name it off not-compiled.txt and move this file to src/test/java.
package com.calvoto.android.connect.home

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ClubConnectRecommendsRes
import com.calvoto.android.connect.data.network.model.connect.ClubInfoList
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundList
import com.calvoto.android.connect.data.network.model.connect.DeadlineRes
import com.calvoto.android.connect.data.network.model.connect.LocalNetworkSummary
import com.calvoto.android.connect.ui.main.ConnectMainActivity
import com.calvoto.android.connect.ui.search.ConnectSearchActivity
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import android.view.inputmethod.EditorInfo
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.views.dialog.PasswordInputDialog
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.calvoto.android.connect.data.model.MoimRoundSetupInfo
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.ui.course.ConnectCourseSelectActivity
import com.calvoto.android.connect.ui.creation.ConnectFieldRoundCreateActivity
import com.calvoto.android.connect.ui.membermanage.ConnectMemberManageActivity
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.gzauthlib.Auth
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import com.sendbird.android.SendBirdStandIn
import java.time.Duration
import java.util.Calendar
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

/** Connect's main screen and its tabs against the stand-in server, signed in as golfer1. */
@RunWith(RobolectricTestRunner::class)
class ConnectMainScreensTest {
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
        // the log-in registers the push token, which adds a server route: let that finish first
        await { server.`object`("connectPushTokens").size() == 1 }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun await(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun Activity.text(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    private fun mainScreen() = Robolectric.buildActivity(ConnectMainActivity::class.java, ConnectMainActivity.newIntent(app)).setup().get()

    @Test
    fun homeShowsTheUsersMoimsRoundsRankRecommendationsAndRoundsClosingSoon() {
        val screen = mainScreen()
        await { screen.viewModel.homeDatas.value?.size == 6 }
        val home = screen.viewModel.homeDatas.value!!
        assertEquals(listOf("Sunday Club", "Dawn Patrol"), (home[0] as ClubInfoList).list.map { it.title })
        assertEquals(listOf("Saturday Netplay", "Night Round"), (home[1] as ConnectRoundList).list.map { it.title })
        assertEquals("강남구", (home[2] as LocalNetworkSummary).sigungu)
        assertEquals(2, (home[4] as DeadlineRes).timeDeadlines.size)
        assertEquals(2, (home[5] as ClubConnectRecommendsRes).clubs.size)
    }

    @Test
    fun theSettingsTabSwitchesThePushSettingsOnTheServer() {
        val screen = mainScreen()
        await { ConnectService.pushConfig.value != null }
        screen.findViewById<BottomNavigationView>(AppResources.Id.bottomNavView).selectedItemId = AppResources.Id.btnConnectMore
        val invite = { screen.findViewById<SwitchCompat>(AppResources.Id.switchSettingPushInvitation) }
        await { invite()?.isChecked == true }
        invite().performClick()
        await { server.`object`("connectPushConfigs").getAsJsonObject("1001")?.get("67")?.asInt == 0 }
        await { invite().isEnabled && ConnectService.pushConfig.value?.isEnablePushInvite == false }
        assertTrue(screen.findViewById<SwitchCompat>(AppResources.Id.switchSettingPushChatMessage).isChecked)
    }

    @Test
    fun joiningARoundWithItsPasswordOpensTheChatAndAWrongOneIsAskedAgain() {
        val screen = Robolectric.buildActivity(ConnectCoverActivity::class.java, ConnectCoverActivity.newIntent(app, 601)).setup().get()
        val cover = androidx.lifecycle.ViewModelProvider(screen)[com.calvoto.android.connect.viewmodel.ViewModelConnectCover::class.java]
        await { cover.connectCommon.value != null }
        screen.findViewById<View>(AppResources.Id.btnJoin).performClick()
        val dialog = { screen.supportFragmentManager.findFragmentByTag(PasswordInputDialog::class.java.name) as? PasswordInputDialog }
        fun enter(code: String) {
            await { dialog()?.view != null }
            dialog()!!.requireView().findViewById<TextView>(AppResources.Id.pw).text = code
            dialog()!!.requireView().findViewById<View>(AppResources.Id.btnConfirm).performClick()
        }
        enter("0000")
        await { dialog()?.feedbackText?.startsWith("비밀번호가 틀렸습니다") == true }
        enter("1234")
        await { screen.isFinishing }
        assertEquals(ChatDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val room = server.find("connectRecommendRounds", "connectNo", "601")!!
        assertEquals(1001, room.getAsJsonArray("members")[0].asJsonObject["userNo"].asInt)
    }

    @Test
    fun searchFindsRoundsByTitleOrCourseKeepsTheWordAndAsksForOneWhenEmpty() {
        val screen = Robolectric.buildActivity(ConnectSearchActivity::class.java, ConnectSearchActivity.newIntent(app, "Netplay")).setup().get()
        val results = screen.findViewById<RecyclerView>(AppResources.Id.listSearchResult)
        await { (results.adapter as? RecyclerViewPagingAdapter<*>)?.itemList?.size == 3 }
        assertEquals(listOf("Saturday Netplay", "Open Netplay", "Morning Netplay"),
            (results.adapter as RecyclerViewPagingAdapter<*>).itemList.map { (it as ConnectRoundInfoRes).title })
        assertEquals("Netplay", ConnectService.pref.connectSearchHistory.first())

        screen.findViewById<TextView>(AppResources.Id.inputSearch).text = "  "
        screen.findViewById<TextView>(AppResources.Id.inputSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { ShadowToast.getTextOfLatestToast() == "검색어를 입력해 주세요" }
    }
}
