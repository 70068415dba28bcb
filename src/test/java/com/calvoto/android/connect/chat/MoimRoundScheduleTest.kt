package com.calvoto.android.connect.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.ui.rounds.ConnectMoimRoundListActivity
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import standin.StandInServer

/** A moim's round schedule (opened from the chat room's side menu) as a list and as a calendar. */
@RunWith(RobolectricTestRunner::class)
class MoimRoundScheduleTest {
    private lateinit var server: StandInServer

    private val provider = object : ConnectService.ApplicationProvider {
        override fun getLoginGzSessionId() = "session-1001"
        override fun getLoginUserNo() = 1001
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
        val app = RuntimeEnvironment.getApplication()
        Kotpref.init(app)
        FirebaseApp.initializeApp(app)
        ConnectService.init(app, provider)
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

    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.roundTitle)?.text?.toString() }
    }

    @Test
    fun roundsShowAsAListAndTodaysUnderTodayInTheCalendar() {
        val rounds = server.`object`("connectClubRounds").getAsJsonArray("9")
        rounds.add(rounds[0].deepCopy().asJsonObject.apply {
            addProperty("connectNo", 904)
            addProperty("title", "Round of today")
            getAsJsonObject("round").addProperty("roundStartDate", System.currentTimeMillis())
        })
        val moim = Gson().fromJson(
            """{"connectNo":9,"chatroomId":"room-9","connectType":1,"title":"Sunday Club","status":0,"isJoin":1,
               "joinCount":3,"limitCount":20,"registerDate":1765500000000,"operator":{"userNo":1001}}""",
            ConnectCommonRes::class.java
        )
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ConnectMoimRoundListActivity::class.java, ConnectMoimRoundListActivity.newIntent(app, moim)).setup().get()
        await { activity.findViewById<TextView>(R.id.roundCount)?.text?.toString() == "4" }
        await { titles(activity.findViewById(R.id.listview)).containsAll(listOf("Friday Night Netplay", "Monthly Field Round", "Weekly Practice", "Round of today")) }

        activity.onOptionsItemSelected(RoboMenuItem(R.id.btnCal))
        await { activity.findViewById<View>(R.id.calendarView) != null }
        await { titles(activity.findViewById(R.id.listview)) == listOf("Round of today") }

        val noMoim = Robolectric.buildActivity(ConnectMoimRoundListActivity::class.java, Intent(app, ConnectMoimRoundListActivity::class.java)).setup().get()
        assertTrue(noMoim.isFinishing)
    }
}
