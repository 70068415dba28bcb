/*
 * Drives Connect's main screen, its home, chat and settings tabs, and the screens reached from
 * them (covers, chat rooms, search, schedules, deep links) under Robolectric, against the server
 * that a fresh test host starts and signs in to before each test. Tests change server data or chat
 * messages first when a case needs it, open a screen through its intent, act on views, and wait on
 * conditions through the host's await. Results are read back from view models, adapters, laid-out
 * views, started intents and the server's records; several tests recreate an activity through its
 * controller to check dialogs across a rotation. ConnectService holds process-wide state (config,
 * push settings, lifecycle), so some tests reset or reload it first.
 */
package com.calvoto.android.connect.home

import com.calvoto.android.connect.ConnectTestHost

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.TextView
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
import android.net.Uri
import com.calvoto.android.ConnectServiceDelegate
import com.calvoto.android.IntentManager
import com.calvoto.android.connect.ConnecetServiceLifecycle
import com.calvoto.android.connect.ui.initializer.ConnectInitializerIntentActivity
import com.calvoto.android.connect.ui.maintenance.ConnectMaintenanceActivity
import com.calvoto.android.connect.ui.rounds.ConnectMoimRoundListActivity
import com.calvoto.android.connect.ui.rounds.ConnectMoimRoundToCalFragment
import com.google.gson.JsonParser
import com.kizitonwose.calendarview.CalendarView
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import com.calvoto.android.connect.ui.main.chat.ConnectChatListAdapter
import com.calvoto.android.connect.ui.main.chat.ConnectChatTabChatListFragment
import com.calvoto.android.connect.ui.main.chat.ConnectChatTabRoundHistoryFragment
import com.calvoto.android.connect.data.network.model.connect.RoundConnectRecordRes
import org.robolectric.shadows.ShadowDialog
import com.calvoto.android.connect.ui.search.ConnectSearchActivity
import com.calvoto.android.connect.ui.deadline.DeadlineConnectListActivity
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import android.view.inputmethod.EditorInfo
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.views.dialog.PasswordInputDialog
import com.calvoto.android.connect.ui.main.home.view.DialogWinnerWriteComment
import com.calvoto.android.connect.data.network.model.connect.WinningRecordRes
import com.calvoto.android.connect.viewmodel.ViewModelConnectCover
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.NewConnectSelectDialog
import com.calvoto.android.connect.ui.views.dialog.UserInfoAgreementAcceptDialog
import com.calvoto.android.connect.ui.creation.ConnectMoimCreateActivity
import com.calvoto.android.connect.ui.membermanage.ConnectMemberManageActivity
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.calvoto.gzauthlib.Auth
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import com.sendbird.android.SendBirdStandIn
import java.time.Duration
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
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
    /**
     * Each test gets a new host, and app and server read through it, so nothing from an earlier
     * test's host is reached.
     */
    private lateinit var host: ConnectTestHost
    private val app get() = host.app
    private val server get() = host.server

    @Before
    fun setUp() {
        host = ConnectTestHost()
        host.logIn()
    }

    /**
     * Stops this test's server, so the next test starts against fresh data.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * Hands the condition to the host's await; the lambda is evaluated again on every check, so it
     * looks views and records up afresh.
     */
    private fun await(done: () -> Boolean) = host.await(done)

    /**
     * Finds the latest AlertDialog through Robolectric's shadow, waits until it is showing, and
     * clicks the list item at the given index; the safe cast leaves the wait at false while no
     * dialog is there.
     */
    private fun pickFromListDialog(index: Int) {
        val dialog = { ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog }
        await { dialog()?.isShowing == true }
        dialog()!!.listView.performItemClick(null, index, index.toLong())
    }

    /**
     * Builds, starts and resumes a fresh main screen and returns the activity itself.
     */
    private fun mainScreen() = Robolectric.buildActivity(ConnectMainActivity::class.java, ConnectMainActivity.newIntent(app)).setup().get()

    /** The chat rooms that the main screen's 채팅 tab, selected here, lists. */
    private fun chatRooms(screen: ConnectMainActivity): () -> List<String> {
        // The chat tab's fragment is only attached once its tab is selected, so selection comes
        // before the lookup.
        screen.findViewById<BottomNavigationView>(AppResources.Id.bottomNavView).selectedItemId = AppResources.Id.btnConnectChat
        // The returned lambda finds the chat-list fragment among child fragments on each call and
        // maps its adapter's items to room ids, or returns an empty list while the tab is loading.
        return { (screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ConnectChatTabChatListFragment>()
            .firstOrNull()?.view?.findViewById<RecyclerView>(AppResources.Id.listview)?.adapter as? ConnectChatListAdapter)?.itemList?.map { it.chatroomId } ?: emptyList() }
    }

    @Test
    fun homeShowsTheUsersMoimsRoundsRankRecommendationsAndRoundsClosingSoon() {
        val screen = mainScreen()
        // Home is ready once its view model holds six sections; indices 0, 1, 2, 4 and 5 are
        // checked by their types below.
        await { screen.viewModel.homeDatas.value?.size == 6 }
        val home = screen.viewModel.homeDatas.value!!
        assertEquals(listOf("Sunday Club", "Dawn Patrol"), (home[0] as ClubInfoList).list.map { it.title })
        assertEquals(listOf("Saturday Netplay", "Night Round", "Gangnam Local Ranking"), (home[1] as ConnectRoundList).list.map { it.title })
        assertEquals("강남구", (home[2] as LocalNetworkSummary).sigungu)
        assertEquals(2, (home[4] as DeadlineRes).timeDeadlines.size)
        assertEquals(2, (home[5] as ClubConnectRecommendsRes).clubs.size)
        // the whole list is drawn, past the recommended rounds (their rows' dividers) to the moims
        val list = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<com.calvoto.android.connect.ui.main.home.ConnectHomeFragment>().first().requireView().findViewById<RecyclerView>(AppResources.Id.listview)
        // A 20000-pixel-tall layout leaves room for every row, so a child count equal to the
        // adapter's item count means that every row was created and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 20000)
        assertEquals(list.adapter!!.itemCount, list.childCount)
    }

    @Test
    fun myChatsListTheRoomsWithTheirUnreadCountsPinOneToTheTopAndBackAndThePlayedRoundsByType() {
        // Two messages from user 1002 are posted into room-501 before the screen opens, so that
        // room has the newest message and two unread ones.
        SendBirdStandIn.postUserMessage("room-501", "1002", "hello", null, null)
        SendBirdStandIn.postUserMessage("room-501", "1002", "tee at 9", null, null)
        val screen = mainScreen()
        screen.findViewById<BottomNavigationView>(AppResources.Id.bottomNavView).selectedItemId = AppResources.Id.btnConnectChat
        val tab = { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ConnectChatTabChatListFragment>().firstOrNull() }
        val list = { tab()?.view?.findViewById<RecyclerView>(AppResources.Id.listview) }
        val rooms = { (list()?.adapter as? ConnectChatListAdapter)?.itemList ?: emptyList() }
        // Five rooms: the user's two moims and three rounds.
        await { rooms().size == 5 }
        // the user's two moims and three rounds; the room with the newest message comes first, its two messages unread
        assertEquals("room-501" to 2, rooms().first().let { it.chatroomId to it.unreadCount })
        assertEquals(listOf(0, 0, 0, 0), rooms().drop(1).map { it.unreadCount })

        // Lays out the list, long-clicks the row at the given position and picks the first option
        // in the menu that opens, which pins or unpins that room.
        fun longClickRoom(index: Int) {
            list()!!.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            list()!!.layout(0, 0, 720, 1280)
            list()!!.getChildAt(index).performLongClick()
            pickFromListDialog(0)
        }
        // The room id is read before the long click, because pinning reorders the list.
        val pinned = rooms()[3].chatroomId
        longClickRoom(3)
        await { rooms().first().chatroomId == pinned }
        // Exactly one record across the user's clubs and rounds on the server carries a pinDate
        // after pinning.
        assertEquals(1, (server.list("connectMyClubs") + server.list("connectMyRounds")).count { it.asJsonObject.has("pinDate") })
        // The pinned room is now at position 0; long-clicking it again unpins it and room-501 goes
        // back to the top.
        longClickRoom(0)
        await { rooms().first().chatroomId == "room-501" }
        assertTrue((server.list("connectMyClubs") + server.list("connectMyRounds")).none { it.asJsonObject.has("pinDate") })

        // Switches to the played-rounds history within the chat tab.
        screen.findViewById<View>(AppResources.Id.btnNetPlayHistoryList).performClick()
        val history = { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ConnectChatTabRoundHistoryFragment>().first().requireView() }
        // Maps the paging adapter's items to their titles, in the order that the list shows them.
        val played = { (history().findViewById<RecyclerView>(AppResources.Id.listview).adapter as RecyclerViewPagingAdapter<*>).itemList.map { (it as RoundConnectRecordRes).title } }
        await { played() == listOf("Summer Netplay", "GLF Weekly", "Spring Netplay") }
        // drawn with its date headers
        history().findViewById<RecyclerView>(AppResources.Id.listview).run {
            measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            layout(0, 0, 720, 1280)
            draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888)))
        }
        history().findViewById<View>(AppResources.Id.btnRoundRecordFilter).performClick()
        // Filter option 2 leaves only the round titled GLF Weekly.
        pickFromListDialog(2)
        await { played() == listOf("GLF Weekly") }
    }

    @Test
    fun connectOpensByItsActionAfterInitializeToTheScreenItsPathNamesOrToMaintenanceWhenTheServerSaysSo() {
        // no Connect screen is open yet (earlier tests of this JVM leave theirs started)
        ConnectService.unregistLifecycle(app)
        // Clearing the lifecycle helper and calling init again sets Connect up as if the app had
        // just started, before any deep link is opened.
        ConnecetServiceLifecycle.connectServiceLifecycleHelper = null
        ConnectService.init(app, ConnectServiceDelegate(app))
        // Builds an intent with the Connect action and a URI made from the path, checks that the
        // manifest resolves it to the initializer activity, runs that activity until it finishes,
        // and then drains every activity it started (generateSequence stops at the first null),
        // sorted by class name so that start order does not matter.
        fun open(path: String): List<String> {
            val intent = Intent(IntentManager.ACTION_CONNECT_SERVICE, Uri.parse("golfzonconnect://connect$path"))
            val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            assertEquals(ConnectInitializerIntentActivity::class.java.name, target)
            val screen = Robolectric.buildActivity(ConnectInitializerIntentActivity::class.java, intent).setup().get()
            await { screen.isFinishing }
            return generateSequence { shadowOf(screen).nextStartedActivity }.map { it.component!!.className }.toList().sorted()
        }
        // With maintenance set to 1 in the server's close status, any link opens only the
        // maintenance screen.
        server.`object`("connectCloseStatus").addProperty("maintenance", 1)
        assertEquals(listOf(ConnectMaintenanceActivity::class.java.name), open("/create/club"))
        server.`object`("connectCloseStatus").addProperty("maintenance", 0)
        // With maintenance at 0, the chat-info link for connect 601 opens both the cover and the
        // main screen.
        assertEquals(listOf(ConnectCoverActivity::class.java.name, ConnectMainActivity::class.java.name), open("/chat/info?connectNo=601"))
        // a room link without its channel opens just the main screen
        assertEquals(listOf(ConnectMainActivity::class.java.name), open("/chat/detail"))
    }

    @Test
    fun aMoimsRoundScheduleListsItsRoundsByRepeatTypeAndShowsTodaysRoundOnTheCalendar() {
        // Today's date at 10:00 in local time, in epoch milliseconds, becomes the start of the
        // round added below.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }.timeInMillis
        // Adds round 903 to moim 9's round list on the server: connectType 0, not repeating,
        // starting today.
        server.`object`("connectMoimRounds").getAsJsonArray("9").add(JsonParser.parseString("""{"chatroomId":"room-903","connectNo":903,
            "connectType":0,"title":"Today Netplay","thumbnailUrl":"/images/connect/round-903.png","registerDate":1690000000000,"status":1,
            "isJoin":1,"joinCount":2,"limitCount":4,"operator":{"userNo":1001,"nickName":"Birdie Kim","userId":"golfer1","role":1},
            "round":{"ccName":"Lakeside CC","isRepeat":0,"roundStartDate":$today}}"""))
        val moim = ConnectService.apiConnect.connectDetail(9).execute().body()!!
        val screen = Robolectric.buildActivity(ConnectMoimRoundListActivity::class.java, ConnectMoimRoundListActivity.newIntent(app, moim)).setup().get()
        val list = { screen.findViewById<RecyclerView>(AppResources.Id.listview)?.adapter as? RecyclerViewPagingAdapter<*> }
        // Three rounds, 903 among them, fill the schedule list.
        await { list()?.itemList?.size == 3 }
        // 라운드 개설하기 lies at the foot of the window, clear of the toolbar
        val button = screen.findViewById<View>(AppResources.Id.bottomButton).let { b -> IntArray(2).also { b.getLocationInWindow(it) }[1].let { it..it + b.height } }
        // The range must start at or below the toolbar's bottom and end within 120 pixels of the
        // window's bottom; the range is printed if the check fails.
        assertTrue("$button", button.first >= screen.findViewById<View>(AppResources.Id.toolbar).bottom && button.last in screen.window.decorView.height - 120..screen.window.decorView.height)
        assertEquals("3", screen.findViewById<TextView>(AppResources.Id.roundCount).text.toString())
        screen.findViewById<View>(AppResources.Id.roundFilter).performClick()
        // Filter option 2 leaves only the round titled Club Field Day.
        pickFromListDialog(2)
        await { list()?.itemList?.map { (it as ConnectRoundInfoRes).title } == listOf("Club Field Day") }

        // The calendar menu item swaps in the calendar fragment, which is found by its class-name
        // tag.
        shadowOf(screen).clickMenuItem(AppResources.Id.btnCal)
        val cal = { screen.supportFragmentManager.findFragmentByTag(ConnectMoimRoundToCalFragment::class.java.name)?.view }
        await { cal()?.findViewById<CalendarView>(AppResources.Id.calendarView) != null }
        // The fragment's list is a ConcatAdapter whose second adapter holds the rounds of the
        // selected day.
        val rounds = { ((cal()!!.findViewById<RecyclerView>(AppResources.Id.listview).adapter as ConcatAdapter).adapters[1] as ConnectMoimRoundToCalFragment.RoundListAdapter).items }
        await { rounds().map { it.title } == listOf("Today Netplay") }
        // The selected date is today's, formatted with the same pattern in the default locale.
        assertEquals(DateTimeFormatter.ofPattern("yyyy년 M월 d일 (E)").format(LocalDate.now()), cal()!!.findViewById<TextView>(AppResources.Id.selectedDate).text.toString())
        // Counts, through the whole view tree, the views with the given id whose own visibility is
        // VISIBLE; the visibility of their parents is not considered.
        fun visible(v: View, id: Int): Int = (if (v.id == id && v.visibility == View.VISIBLE) 1 else 0) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { visible(g.getChildAt(it), id) } } ?: 0)
        // Only round 903 falls today, so exactly one netplay dot shows and no field dot shows.
        await { visible(cal()!!.findViewById(AppResources.Id.calendarView), AppResources.Id.dot_netply) == 1 }
        assertEquals(0, visible(cal()!!.findViewById(AppResources.Id.calendarView), AppResources.Id.dot_field))

        // An intent that carries no moim closes the schedule screen during setup.
        val noMoim = Robolectric.buildActivity(ConnectMoimRoundListActivity::class.java, Intent(app, ConnectMoimRoundListActivity::class.java)).setup().get()
        assertTrue(noMoim.isFinishing)
    }

    @Test
    fun theSettingsTabSwitchesThePushSettingsOnTheServer() {
        val screen = mainScreen()
        // The push settings must have loaded before the settings tab is opened, or the switches
        // would have nothing to show.
        await { ConnectService.pushConfig.value != null }
        screen.findViewById<BottomNavigationView>(AppResources.Id.bottomNavView).selectedItemId = AppResources.Id.btnConnectMore
        val invite = { screen.findViewById<SwitchCompat>(AppResources.Id.switchSettingPushInvitation) }
        await { invite()?.isChecked == true }
        invite().performClick()
        // Switching off invitations writes 0 under key 67 of user 1001's push settings on the
        // server.
        await { server.`object`("connectPushConfigs").getAsJsonObject("1001")?.get("67")?.asInt == 0 }
        // The switch is enabled again once the reply has come back and ConnectService's push
        // config reflects it.
        await { invite().isEnabled && ConnectService.pushConfig.value?.isEnablePushInvite == false }
        // The chat-message switch stays on, so only the setting that was touched changed.
        assertTrue(screen.findViewById<SwitchCompat>(AppResources.Id.switchSettingPushChatMessage).isChecked)
    }

    @Test
    fun joiningARoundWithItsPasswordOpensTheChatAndAWrongOneIsAskedAgain() {
        val screen = Robolectric.buildActivity(ConnectCoverActivity::class.java, ConnectCoverActivity.newIntent(app, 601)).setup().get()
        // Same activity's view model instance, filled from the server with round 601's detail.
        val cover = androidx.lifecycle.ViewModelProvider(screen)[com.calvoto.android.connect.viewmodel.ViewModelConnectCover::class.java]
        await { cover.connectCommon.value != null }
        screen.findViewById<View>(AppResources.Id.btnJoin).performClick()
        val dialog = { screen.supportFragmentManager.findFragmentByTag(PasswordInputDialog::class.java.name) as? PasswordInputDialog }
        // Waits for the password dialog, lets its delayed focus request run, types the code and
        // confirms it.
        fun enter(code: String) {
            await { dialog()?.view != null }
            // a user types after the field has taken its focus (the dialog asks for it 300 ms after it shows)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            dialog()!!.requireView().findViewById<TextView>(AppResources.Id.pw).text = code
            dialog()!!.requireView().findViewById<View>(AppResources.Id.btnConfirm).performClick()
        }
        enter("0000")
        // A wrong code keeps the dialog open with feedback that starts with the wrong-password
        // wording.
        await { dialog()?.feedbackText?.startsWith("비밀번호가 틀렸습니다") == true }
        enter("1234")
        // The right code joins the round; the cover finishes and opens the chat room.
        await { screen.isFinishing }
        assertEquals(ChatDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val room = server.find("connectRecommendRounds", "connectNo", "601")!!
        // The server's round 601 now lists user 1001 as its first member.
        assertEquals(1001, room.getAsJsonArray("members")[0].asJsonObject["userNo"].asInt)
        // Connect opened again lists it among my rounds and in 채팅
        val main = mainScreen()
        // viewtype 2 picks the home section holding the user's rounds, which now ends with the
        // joined one.
        await { (main.viewModel.homeDatas.value?.firstOrNull { it.viewtype == 2 } as? ConnectRoundList)?.list?.map { it.title } == listOf("Saturday Netplay", "Night Round", "Gangnam Local Ranking", "Open Netplay") }
        val rooms = chatRooms(main)
        await { "room-601" in rooms() }
    }

    @Test
    fun aPasswordAskedWhileTheCoverIsRecreatedIsAskedAgainByTheNewScreen() {
        val controller = Robolectric.buildActivity(ConnectCoverActivity::class.java, ConnectCoverActivity.newIntent(app, 601)).setup()
        // The join button works only once the cover's detail has loaded.
        await { androidx.lifecycle.ViewModelProvider(controller.get())[ViewModelConnectCover::class.java].connectCommon.value != null }
        controller.get().findViewById<View>(AppResources.Id.btnJoin).performClick()
        val dialog = { controller.get().supportFragmentManager.findFragmentByTag(PasswordInputDialog::class.java.name) as? PasswordInputDialog }
        await { dialog()?.view != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // the phone turns while it asks: the screen and its fragments are made again from their saved state
        controller.recreate()
        // After recreation the new screen has no password dialog; clicking join asks again.
        await { dialog() == null }
        controller.get().findViewById<View>(AppResources.Id.btnJoin).performClick()
        await { dialog()?.view != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        dialog()!!.requireView().findViewById<TextView>(AppResources.Id.pw).text = "1234"
        dialog()!!.requireView().findViewById<View>(AppResources.Id.btnConfirm).performClick()
        await { controller.get().isFinishing }
        // The new screen, not the old one, finishes and opens the chat room.
        assertEquals(ChatDetailActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun lastWeeksWinnerCommentAskedWhileTheMainScreenIsRecreatedClosesWithTheOldScreen() {
        // The winner info is set before the main screen opens, so it shows the comment dialog.
        ConnectService.lastWeekWinnerInfo = WinningRecordRes(1, "독수리", 8801, "Eagle Lee", "부산광역시", "해운대구")
        val controller = Robolectric.buildActivity(ConnectMainActivity::class.java, ConnectMainActivity.newIntent(app)).setup()
        val dialog = { controller.get().supportFragmentManager.findFragmentByTag(DialogWinnerWriteComment::class.java.name) }
        await { dialog()?.view != null }
        controller.recreate()
        // Recreation leaves no comment dialog in the new screen's fragment manager, and the new
        // screen stays open.
        await { dialog() == null }
        assertTrue(!controller.get().isFinishing)
    }

    @Test
    fun aMoimsCoverOpensForAMemberWhoHasNotAgreedAndJoinsItIntoItsChat() {
        // The user starts with no agreement date in the config.
        assertEquals(null, ConnectService.config.value?.policy?.agreeDate)
        val screen = Robolectric.buildActivity(ConnectCoverActivity::class.java, ConnectCoverActivity.newIntent(app, 11)).setup().get()
        // A cover of moim 11 shown to a user who has not agreed shows the agreement group, whose
        // text mentions information sharing.
        await { screen.findViewById<View>(AppResources.Id.groupAgreement).visibility == View.VISIBLE }
        assertTrue(screen.findViewById<TextView>(AppResources.Id.agreementDesc).text.contains("정보제공"))
        // its leader golfer2 and two members
        assertEquals(3, androidx.lifecycle.ViewModelProvider(screen)[com.calvoto.android.connect.viewmodel.ViewModelConnectCover::class.java].connectCommon.value!!.joinCount)
        // 참여하기 lies within the window, at its foot
        val join = screen.findViewById<View>(AppResources.Id.btnJoin)
        // The join button's bottom edge lies within 120 pixels of the window's bottom.
        assertTrue(IntArray(2).also { join.getLocationInWindow(it) }[1] + join.height in screen.window.decorView.height - 120..screen.window.decorView.height)
        join.performClick()
        await { screen.isFinishing }
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, started.component!!.className)
        val room = server.find("connectRecommendClubs", "connectNo", "11")!!
        // Joining appends user 1001 to the server's member list for moim 11 and adds the same user
        // to the room-11 chat channel.
        assertEquals(1001, room.getAsJsonArray("members").last().asJsonObject["userNo"].asInt)
        assertTrue(SendBirdStandIn.getGroupChannel("room-11").members.any { it.userId == "1001" })
        // the room counts its members one up, golfer1 among them
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, started).setup().get()
        val menu = chat.findViewById<RecyclerView>(AppResources.Id.naviListView)
        // Lays out the side menu and collects the text of every row's view with the given id,
        // skipping rows that lack it.
        val shown = { id: Int ->
            menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            menu.layout(0, 0, 720, 1280)
            (0 until menu.childCount).mapNotNull { menu.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
        }
        // The member count reads 4 and the member list includes the signed-in user.
        await { shown(AppResources.Id.naviMemberCount) == listOf("4") && shown(AppResources.Id.nickName).any { it.startsWith("Birdie Kim") } }
        // The toolbar subtitle shows the new count out of the moim's limit of 100.
        assertEquals("4 / 100 명 참여 중", chat.findViewById<TextView>(AppResources.Id.toolbarSubTitle).text.toString())
        // Connect opened again lists it among my moims and in 채팅
        val main = mainScreen()
        // viewtype 1 picks the home section holding the user's moims, which now ends with the
        // joined moim.
        await { (main.viewModel.homeDatas.value?.firstOrNull { it.viewtype == 1 } as? ClubInfoList)?.list?.map { it.title } == listOf("Sunday Club", "Dawn Patrol", "Weekend Walkers") }
        val rooms = chatRooms(main)
        await { "room-11" in rooms() }
    }

    @Test
    fun aGolferWhoHasNotAgreedReadsAndAgreesToThePolicyAndCreatesAMoimWhoseCoverOpens() {
        val screen = mainScreen()
        // the config as the server gives it now (an earlier test of this JVM may have agreed in its own)
        val before = ConnectService.config.value
        GlobalScope.launch { ConnectService.reloadConnectConfig() }
        await { ConnectService.config.value.let { it != before && it?.policy != null } }
        // The freshly loaded policy still has no agreement date, so creating a moim asks for
        // agreement first.
        assertEquals(null, ConnectService.config.value!!.policy!!.agreeDate)
        screen.findViewById<View>(AppResources.Id.btnCreateConnect).performClick()
        val sheet = { screen.supportFragmentManager.findFragmentByTag(NewConnectSelectDialog::class.java.name)?.view }
        await { sheet() != null }
        sheet()!!.findViewById<View>(AppResources.Id.moim).performClick()
        // The agreement dialog uses ConnectDialog's tag, so it is found by that tag and narrowed
        // with a safe cast.
        val agreement = { screen.supportFragmentManager.findFragmentByTag(ConnectDialog::class.java.name) as? UserInfoAgreementAcceptDialog }
        await { agreement()?.view != null }
        // 보기: the policy's text
        val content = agreement()!!.requireView().findViewById<android.view.ViewGroup>(AppResources.Id.content)
        // The last child of the dialog's content opens the policy text, as a dialog in the
        // agreement dialog's own child manager.
        content.getChildAt(content.childCount - 1).performClick()
        val shown = { agreement()!!.childFragmentManager.findFragmentByTag(ConnectDialog::class.java.name)?.view?.findViewById<TextView>(AppResources.Id.dialogTitle)?.text?.toString() }
        await { shown() == "개인정보 이용 동의" }
        // the buttons whose words neither dialog sets read 취소 and 확인; the policy's text shows only its 확인
        assertEquals("취소", agreement()!!.requireView().findViewById<TextView>(AppResources.Id.btnCancel).takeIf { it.isShown }?.text.toString())
        val policyText = agreement()!!.childFragmentManager.findFragmentByTag(ConnectDialog::class.java.name)!!.requireView()
        assertEquals("확인", policyText.findViewById<TextView>(AppResources.Id.btnConfirm).takeIf { it.isShown }?.text.toString())
        // The policy text hides its cancel container entirely, leaving only its confirm button.
        assertEquals(View.GONE, policyText.findViewById<View>(AppResources.Id.containerCancel).visibility)
        agreement()!!.requireView().findViewById<View>(AppResources.Id.btnConfirm).performClick()
        // Confirming records user 1001's agreement on the server.
        await { server.`object`("connectPolicyAgrees").has("1001") }
        // peekNextStartedActivity reads without taking, so the intent is still there for
        // nextStartedActivity further down.
        val create = { shadowOf(screen).peekNextStartedActivity()?.component?.className }
        await { create() == ConnectMoimCreateActivity::class.java.name }
        val form = Robolectric.buildActivity(ConnectMoimCreateActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        fun enter(id: Int, value: String) = form.findViewById<TextView>(id).run { requestFocus(); text = value; clearFocus() }
        await { form.viewmodel.requestCreateBody.thumbnailUrl != null }
        enter(AppResources.Id.moimTitle, "Weekend Club")
        enter(AppResources.Id.moimDesc, "Weekend rounds for everyone")
        await { form.findViewById<View>(AppResources.Id.bottomButton).isEnabled }
        form.findViewById<View>(AppResources.Id.bottomButton).performClick()
        await { form.isFinishing }
        val cover = Robolectric.buildActivity(ConnectCoverActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        val moim = androidx.lifecycle.ViewModelProvider(cover)[com.calvoto.android.connect.viewmodel.ViewModelConnectCover::class.java]
        await { moim.connectCommon.value?.title == "Weekend Club" }
        // the next initialize gives the date agreed
        val agreed = server.`object`("connectPolicyAgrees")["1001"].asLong
        ConnectService.config.value!!.policy!!.agreeDate = null
        GlobalScope.launch { ConnectService.reloadConnectConfig() }
        await { ConnectService.config.value!!.policy!!.agreeDate == agreed }
    }

    @Test
    fun theMoimsLeaderOpensItsMemberManagementFromTheRoomsSideMenu() {
        val room = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, "room-9")).setup().get()
        // The toggle menu item opens the room's side menu.
        shadowOf(room).clickMenuItem(com.calvoto.android.R.id.btnToggle)
        val menu = room.findViewById<RecyclerView>(AppResources.Id.naviListView)
        val setting = {
            menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            menu.layout(0, 0, 720, 1280)
            menu.findViewById<View>(AppResources.Id.naviSetting)
        }
        await { setting()?.visibility == View.VISIBLE }
        setting()!!.performClick()
        // The settings screen is started for a result, so it is taken from the for-result queue.
        await { shadowOf(room).peekNextStartedActivityForResult() != null }
        val settings = Robolectric.buildActivity(ConnectMoimCreateActivity::class.java, shadowOf(room).nextStartedActivityForResult.intent).setup().get()
        val action = { settings.findViewById<Toolbar>(AppResources.Id.toolbar).menu.findItem(AppResources.Id.btnManageMember)?.actionView }
        await { action() != null }
        action()!!.performClick()
        val screen = Robolectric.buildActivity(ConnectMemberManageActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(AppResources.Id.listview)
        fun row(nickName: String): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 720, 1280)
            return (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(AppResources.Id.nickName)?.text?.startsWith(nickName) == true }
        }
        // Five rows in all, headers included.
        await { list.adapter!!.itemCount == 5 }
        // The nickname row's text carries extra details in parentheses after the name.
        assertEquals("Par Choi (Rookie, +20.0)", row("Par Choi").findViewById<TextView>(AppResources.Id.nickName).text.toString())
    }

    @Test
    fun roundsClosingSoonAreListedByStartTimeAndByFreePlaces() {
        val screen = Robolectric.buildActivity(DeadlineConnectListActivity::class.java, DeadlineConnectListActivity.launchIntent(app)).setup().get()
        // The list ordered by start time has 601 before 602.
        await { screen.timeAdapter.itemList.map { it.connectNo } == listOf(601, 602) }
        screen.findViewById<View>(AppResources.Id.btnDatelineMember).performClick()
        // The list ordered by free places reverses them.
        await { screen.joinAdapter.itemList.map { it.connectNo } == listOf(602, 601) }
    }

    @Test
    fun searchFindsRoundsByTitleOrCourseKeepsTheWordAndAsksForOneWhenEmpty() {
        // The search opens with the word already given, and it runs without any typing.
        val screen = Robolectric.buildActivity(ConnectSearchActivity::class.java, ConnectSearchActivity.newIntent(app, "Netplay")).setup().get()
        val results = screen.findViewById<RecyclerView>(AppResources.Id.listSearchResult)
        // Three network rounds match the word in their title or course.
        await { (results.adapter as? RecyclerViewPagingAdapter<*>)?.itemList?.size == 3 }
        assertEquals(listOf("Saturday Netplay", "Open Netplay", "Morning Netplay"),
            (results.adapter as RecyclerViewPagingAdapter<*>).itemList.map { (it as ConnectRoundInfoRes).title })
        // The searched word becomes the newest entry in the saved search history.
        await { ConnectService.pref.connectSearchHistory.firstOrNull() == "Netplay" }
        // unticking network rounds leaves the GLF and field rounds, of which none is called so
        val filters = screen.findViewById<RecyclerView>(AppResources.Id.filters)
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        filters.layout(0, 0, 1080, 200)
        // Chip 0 is the network-round type; unticking it leaves no results.
        filters.getChildAt(0).performClick()
        await { (results.adapter as RecyclerViewPagingAdapter<*>).itemList.isEmpty() }

        // Text made only of spaces counts as no word, and the search action asks for one with a
        // toast.
        screen.findViewById<TextView>(AppResources.Id.inputSearch).text = "  "
        screen.findViewById<TextView>(AppResources.Id.inputSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { ShadowToast.getTextOfLatestToast() == "검색어를 입력해 주세요" }
    }

    @Test
    fun aRoundTypeUntickedIsTickedAgainAfterTheMoimTabAndTheSearchAsksForEveryType() {
        val screen = Robolectric.buildActivity(ConnectSearchActivity::class.java, ConnectSearchActivity.newIntent(app, "Netplay")).setup().get()
        val results = { (screen.findViewById<RecyclerView>(AppResources.Id.listSearchResult).adapter as? RecyclerViewPagingAdapter<*>)?.itemList }
        await { results()?.size == 3 }
        // The filter row is laid out by hand so its chips exist to click.
        val filters = screen.findViewById<RecyclerView>(AppResources.Id.filters)
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        filters.layout(0, 0, 1080, 200)
        filters.getChildAt(0).performClick()
        await { results()?.isEmpty() == true }
        // back on the round tab its chips show every type ticked, and so does the search
        val tabs = screen.findViewById<TabLayout>(AppResources.Id.tabLayout)
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(0)!!.select()
        // Reselecting the round tab ticks every type again, and the search returns the three
        // network rounds once more.
        await { results()?.size == 3 }
    }
}
