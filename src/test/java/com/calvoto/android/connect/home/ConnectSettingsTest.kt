/*
 * Drives a moim's settings screen and two kinds of round-info screens under Robolectric, each
 * reached by logging in, opening a chat room and tapping its side menu. Each test then reads what
 * the server's lists hold after saving and what a reopened screen shows. fromRoom waits for the
 * room's detail, drains earlier started activities, then builds whatever activity the tap starts.
 * setUp builds a fresh ConnectTestHost for every test and tearDown stops its server. The tag tests
 * cover the hashtag field's limits: six tags, ten letters a tag, and removal by backspace.
 */
package com.calvoto.android.connect.home

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectTestHost
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectFieldRoundCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectMoimCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectMoimJoimConditionActivity
import com.calvoto.android.connect.ui.views.HashTagInputView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A moim's settings and a round's info, opened from its room's side menu and saved to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ConnectSettingsTest {
    /**
     * Replaced before each test; the app and server getters read through it on every access, so
     * they follow the current test's host.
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

    /**
     * Used wherever a server reply, toast or finish must arrive before the test goes on.
     */
    private fun await(done: () -> Boolean) = host.await(done)

    /** The room of the chat room id, once it has read its detail, and the screen that its side menu's button opens. */
    private fun fromRoom(channelUrl: String, open: (ChatDetailActivity) -> Unit): Activity {
        val room = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, channelUrl)).setup().get()
        // Reading connectInfo fails until the room's detail has loaded, so runCatching turns that
        // read into a polling condition.
        await { runCatching { room.viewModel.connectInfo }.isSuccess }
        // Without draining these, the intent taken below could be one the room started during
        // setup rather than the one the tap starts.
        while (shadowOf(room).nextStartedActivity != null) Unit // those started earlier
        open(room)
        // peek leaves the intent queued, so the next line still takes it.
        await { shadowOf(room).peekNextStartedActivity() != null }
        val started = shadowOf(room).nextStartedActivity
        // The class comes from the intent's component; callers cast the result to the screen they
        // expect.
        return Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
    }

    /**
     * single fails the test if no entry, or more than one, has this connectNo.
     */
    private fun room(key: String, connectNo: Int): JsonObject = server.list(key).map { it.asJsonObject }.single { it["connectNo"].asInt == connectNo }

    /**
     * Focus is taken and then dropped so the field's focus-loss handling runs, which is where the
     * description warning and the committing of a typed tag come from.
     */
    private fun type(field: TextView, value: String) = field.run { requestFocus(); text = value; clearFocus() }

    @Test
    fun aMoimsDescriptionAndJoinConditionsAreSavedAndAShortDescriptionIsRefused() {
        host.logIn()
        val settings = fromRoom("room-9") { it.onClickMoimSetting(View(it)) } as ConnectMoimCreateActivity
        val save = settings.findViewById<View>(AppResources.Id.bottomButton)
        val description = settings.findViewById<TextView>(AppResources.Id.moimDesc)
        type(description, "Too short")
        save.performClick()
        // the screen warns as the field is left, the server refuses it
        await { ShadowToast.shownToastCount() == 2 }
        assertEquals("최소 10자, 최대 300자까지 입력 가능합니다. (띄어쓰기 포함)", ShadowToast.getTextOfLatestToast())
        assertEquals("Sunday morning rounds in Gangnam, all levels welcome.", room("connectMyClubs", 9)["contents"].asString)

        type(description, "Sunday rounds, coffee after.")
        settings.findViewById<View>(AppResources.Id.labelJoinCondition).performClick()
        // The condition screen is started for a result; its result intent is handed back to
        // settings by receiveResult below.
        val asked = shadowOf(settings).nextStartedActivityForResult.intent
        val condition = Robolectric.buildActivity(ConnectMoimJoimConditionActivity::class.java, asked).setup().get()
        condition.findViewById<View>(AppResources.Id.gradeKkachi).performClick()
        condition.findViewById<View>(AppResources.Id.bottomButton).performClick()
        shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, shadowOf(condition).resultIntent)
        // 저장 takes one tap in half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        save.performClick()
        await { ShadowToast.getTextOfLatestToast() == "저장되었습니다." }
        val moim = room("connectMyClubs", 9)
        assertEquals("Sunday rounds, coffee after.", moim["contents"].asString)
        val kept = moim["club"].asJsonObject["joinCondition"].asJsonObject
        // Grades are compared by their bgradeName, in the order the server keeps them.
        assertEquals(listOf("독수리", "매", "학", "참새"), kept["joinConditionGrades"].asJsonArray.map { it.asJsonObject["bgradeName"].asString })
        assertEquals("강남구", kept["joinConditionAddrs"].asJsonArray[0].asJsonObject["sigungu"].asString)

        // opened again, the settings show what was kept
        val again = fromRoom("room-9") { it.onClickMoimSetting(View(it)) } as ConnectMoimCreateActivity
        assertEquals("Sunday rounds, coffee after.", again.findViewById<TextView>(AppResources.Id.moimDesc).text.toString())
        // The reopened view model holds the four kept grades as the numbers 1, 2, 3 and 5.
        assertEquals(arrayListOf(1, 2, 3, 5), again.viewmodel.requestCreateBody.joinCondition!!.bgrade)
    }

    @Test
    fun aNetworkRoundsInfoSavesItsTagsAndASeventhTagIsRefused() {
        host.logIn()
        val screen = fromRoom("room-501") { it.onClickRoundInfo(View(it)) } as ConnectCreateActivity
        val tags = screen.findViewById<TextView>(AppResources.Id.inputHashTag)
        // A trailing space commits each tag, so these six fill the row.
        tags.text = "#weekend #lakeside #early #birdie #walk #coffee "
        // The row already holds six, so this seventh tag is refused with the toast checked next.
        tags.text = "#seventh "
        assertEquals("최대 6개까지 입력 가능합니다.", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(AppResources.Id.btnCreateNetply).performClick()
        await { ShadowToast.getTextOfLatestToast() == "수정 되었습니다." }
        // Only the six committed tags reach the server, not the refused seventh.
        assertEquals(listOf("weekend", "lakeside", "early", "birdie", "walk", "coffee"),
            room("connectMyRounds", 501)["hashTags"].asJsonArray.map { it.asJsonObject["title"].asString })

        // round info again shows the tags kept
        val again = fromRoom("room-501") { it.onClickRoundInfo(View(it)) } as ConnectCreateActivity
        assertEquals(6, again.createInfoFragment.networkInfo.hashTags!!.size)
    }

    @Test
    fun aFieldRoundsOperatorSavesItsTagsAndAnOverlongTagIsCut() {
        host.logIn("golfer2", "pass5678")
        val screen = fromRoom("room-902") { it.onClickRoundInfo(View(it)) } as ConnectFieldRoundCreateActivity
        // The operator's screen opens filled with the round's course name.
        assertEquals("Pine Hills", screen.findViewById<TextView>(AppResources.Id.inputCC).text.toString())
        val tags = screen.findViewById<TextView>(AppResources.Id.inputHashTag)
        type(tags, "#fieldday ")
        // a tag longer than 10 letters is cut as it is typed
        type(tags, "#pinehillsclub")
        // The second tag had no trailing space but is still kept, cut to its first ten letters,
        // "pinehillsc".
        screen.findViewById<View>(AppResources.Id.btnCreate).performClick()
        await { screen.isFinishing }
        assertEquals("수정이 완료 되었습니다.", ShadowToast.getTextOfLatestToast())
        // Field rounds live under connectMoimRounds, keyed by the moim number "9"; as a lambda it
        // reads the server afresh on each call, so the later check sees the second save.
        val round = { server.`object`("connectMoimRounds").getAsJsonArray("9").map { it.asJsonObject }.single { it["connectNo"].asInt == 902 } }
        assertEquals(listOf("fieldday", "pinehillsc"), round()["hashTags"].asJsonArray.map { it.asJsonObject["title"].asString })

        // opened again, a further tag keeps those kept
        val again = fromRoom("room-902") { it.onClickRoundInfo(View(it)) } as ConnectFieldRoundCreateActivity
        type(again.findViewById(AppResources.Id.inputHashTag), "#sunday ")
        again.findViewById<View>(AppResources.Id.btnCreate).performClick()
        await { again.isFinishing }
        // The new tag is appended after the two already kept.
        assertEquals(listOf("fieldday", "pinehillsc", "sunday"), round()["hashTags"].asJsonArray.map { it.asJsonObject["title"].asString })
    }

    @Test
    fun theTagRowTellsItsListenerTheTagsWithTheOneAddedOrTakenOff() {
        host.logIn("golfer2", "pass5678")
        val screen = fromRoom("room-902") { it.onClickRoundInfo(View(it)) } as ConnectFieldRoundCreateActivity
        val row = screen.findViewById<HashTagInputView>(AppResources.Id.hashtags)
        // A copy, so later changes to the row cannot alter this baseline.
        val before = row.getHashtagList().toList()
        val told = mutableListOf<List<String>>()
        val screens = row.onChangeHashtagList
        // The screen's own listener is still called, so the screen keeps tracking tags; each list
        // is copied as it arrives.
        row.onChangeHashtagList = { told += it.toList(); screens?.invoke(it) }
        val field = screen.findViewById<TextView>(AppResources.Id.inputHashTag)
        type(field, "#fieldday ")
        assertEquals(before + "fieldday", told.last())
        // backspace in the empty field takes the last tag off
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals(before, told.last())
    }
}
