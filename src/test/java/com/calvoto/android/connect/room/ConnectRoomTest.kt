package com.calvoto.android.connect.room

import com.calvoto.android.connect.ConnectTestHost

import android.app.Application
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.widget.RadioButton
import android.widget.DatePicker
import android.graphics.Rect
import com.calvoto.android.connect.ui.views.dialog.DateTimePickerDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvoto.android.connect.data.network.model.connect.VotingSummaryRes
import com.calvoto.android.connect.ui.vote.adapter.VoteListAdapter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.calvoto.android.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.ui.notice.ConnectNoticeActivity
import com.calvoto.android.connect.ui.event.ConnectEventListActivity
import com.calvoto.android.connect.ui.event.ConnectEventCategoryListActivity
import com.calvoto.android.connect.ui.event.ConnectEventPrizeListActivity
import com.calvoto.android.connect.ui.event.ConnectEventRegistDetailActivity
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.invite.ConnectInviteMemberActivity
import com.calvoto.android.connect.ui.vote.ConnectVoteActivity
import com.calvoto.android.connect.ui.vote.ConnectVoteDetailActivity
import com.calvoto.android.connect.ui.vote.ConnectVoteWriteActivity
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.ConnectJoinReq
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity
import com.calvoto.android.connect.ui.invite.ConnectReconnectMemberActivity
import android.view.View
import java.util.Calendar
import android.app.Activity
import android.view.ViewGroup
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.calvoto.android.connect.ui.notice.ConnectNoticeWriteActivity
import com.calvoto.android.connect.ui.notice.ConnectNoticeDetailActivity
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter.ListQueryParam
import com.calvoto.android.connect.data.network.model.connect.ICommenctInfo
import androidx.recyclerview.widget.ConcatAdapter
import android.widget.EditText
import org.robolectric.fakes.RoboMenuItem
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
import standin.StandInServer

/** The room's screens against the stand-in server, opened the way the chat room's side menu opens them. */
@RunWith(RobolectricTestRunner::class)
class ConnectRoomTest {
    /**
     * Assigned anew in setUp before every test, so the app and server getters below always read
     * the current test's host.
     */
    private lateinit var host: ConnectTestHost
    /**
     * These are getters, not stored values, so they follow whatever host setUp last assigned.
     */
    private val app get() = host.app
    private val server get() = host.server

    /**
     * Built with member = true; the tests below expect the signed-in user to be userNo 1001,
     * nicknamed Birdie Kim, as the notice-writing test checks on the stored notice.
     */
    @Before
    fun setUp() {
        host = ConnectTestHost(member = true)
    }

    /**
     * Runs after every test, including failed ones, so each test's server is stopped before the
     * next test's host is built.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * The condition is passed as a lambda rather than a value, so the host can evaluate it more
     * than once; every wait in this class depends on that, since rows and toasts appear only after
     * loads finish.
     */
    private fun await(done: () -> Boolean) = host.await(done)

    /**
     * Gson fills a ConnectCommonRes from inline JSON, so no constructor arguments are needed; only
     * the listed fields come from it. For example, room(501) yields connectNo 501, chatroomId
     * "room-501" and an operator with userNo 1001.
     */
    private fun room(connectNo: Int): ConnectCommonRes = Gson().fromJson(
        """{"connectNo":$connectNo,"chatroomId":"room-$connectNo","connectType":1,"status":0,"operator":{"userNo":1001}}""",
        ConnectCommonRes::class.java
    )

    /**
     * Reads only the rows currently attached to the list, taking the title and then the writer's
     * nickname from each; a row lacking either view adds fewer strings. The caller must lay the
     * list out first or childCount is zero.
     */
    private fun texts(list: RecyclerView): List<String> = (0 until list.childCount).flatMap { i ->
        val row = list.getChildAt(i)
        listOf(R.id.noticeTitle, R.id.writerNickname).mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }
    }

    /**
     * Forces an exact 1080 by 1920 measure and layout, because a RecyclerView with no window
     * creates and binds its child rows only in a layout pass. It then returns the text of the
     * given view id in each attached row, in child order, and skips rows without that view.
     * Calling it inside an await re-lays the list on every check.
     */
    private fun shown(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /**
     * Covers the path a round's cover takes: fetch the detail, join, then open the chat room and
     * read its side menu.
     */
    @Test
    fun aJoinedRoundsRoomListsItsMembers() {
        // as the round's cover does: its detail, then joining with its password
        ConnectService.apiConnect.connectDetail(601).execute()
        ConnectService.apiConnect.connectJoin(ConnectJoinReq(0, "1234"), 601).execute()
        // The room is opened by chatroomId alone; its side menu then has to load the members
        // itself.
        val room = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, "room-601")).setup().get()
        val menu = room.findViewById<RecyclerView>(R.id.naviListView)
        // the round's operator and golfer1, as many as the round's joinCount
        await { shown(menu, R.id.naviMemberCount) == listOf("2") && shown(menu, R.id.nickName).any { it.startsWith("Birdie Kim") } }
        // The toolbar subtitle must agree with the menu: 2 joined out of 4.
        assertEquals("2 / 4 명 참여 중", room.findViewById<TextView>(R.id.toolbarSubTitle).text.toString())
    }

    /**
     * A closed round shows a reconnect button in the chat list. Tapping it leads through a member
     * picker to the create screen, and the test checks which users the new round is made with.
     */
    @Test
    fun aClosedRoundShowsItsCloseMessageAndReRoundsWithTwoOfItsMembers() {
        val room = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, "room-502")).setup().get()
        val chat = room.findViewById<RecyclerView>(R.id.chatlist)
        // Exactly one reconnect button is expected, with the shown text.
        await { shown(chat, R.id.btnReconnect) == listOf("멤버들과 재라운딩 하기") }
        // Non-breaking spaces are turned into plain spaces first, so endsWith matches whichever
        // space the rendered message uses.
        assertTrue(shown(chat, R.id.content).single().replace('\u00A0', ' ').endsWith("라운드가 종료되었습니다. 함께한 멤버들과 다시 라운드를 즐겨보세요."))
        chat.findViewById<View>(R.id.btnReconnect).performClick()
        // peek only waits without consuming; the next line then takes the intent, which later goes
        // back with receiveResult.
        await { shadowOf(room).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(room).nextStartedActivityForResult.intent
        // The picker is built from the very intent the room asked with, so its extras are what the
        // room sent.
        val pick = Robolectric.buildActivity(ConnectReconnectMemberActivity::class.java, asked).setup().get()
        val members = pick.findViewById<RecyclerView>(R.id.listview)
        await { members.adapter?.itemCount == 2 }
        // measure(0, 0) passes UNSPECIFIED specs of size 0, which is enough for the list to bind
        // its two rows before they are tapped.
        members.measure(0, 0); members.layout(0, 0, 1080, 1920)
        // Both candidates are tapped to select them before confirming.
        members.getChildAt(0).performClick()
        members.getChildAt(1).performClick()
        pick.findViewById<TextView>(R.id.btnConfirm).performClick()
        await { pick.isFinishing }
        // Hands the picker's result back to the room as if it had returned, and this makes the
        // room start the create screen.
        shadowOf(room).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick).resultIntent)

        // the new round is made with the two members invited
        val create = Robolectric.buildActivity(ConnectCreateActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        val form = create.createFragment
        // Filling the form waits until a default image URL and the course list have loaded;
        // otherwise the random course button has nothing to pick from.
        await { form.viewmodel.inputImage.value?.startsWith("http") == true && form.viewmodel.courseList != null }
        // Focus is taken and released around the edit, as typing by hand would do.
        create.findViewById<TextView>(R.id.inputTitle).run { requestFocus(); text = "Night Round again"; clearFocus() }
        create.findViewById<View>(R.id.btnRandomCC).performClick()
        // The round date is set on the view model directly, three days from now, with no date
        // picker involved.
        form.viewmodel.inputRoundDate.value = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        // The create button must be enabled before it is tapped; it depends on the course being
        // chosen as well as the title and date.
        await { form.viewmodel.inputCourse.value != null && create.findViewById<View>(R.id.btnCreateNetply).isEnabled }
        create.findViewById<View>(R.id.btnCreateNetply).performClick()
        await { create.isFinishing }
        // Index 0 is the round just made.
        val round = server.list("connectNetworkRounds")[0].asJsonObject
        // Expected: the two picked members followed by 1001, the user these tests run as.
        assertEquals(listOf(1002, 1005, 1001), round["userNos"].asJsonArray.map { it.asInt })
    }

    /**
     * For a closed local ranking round, the reconnect button joins next week's round instead of
     * opening a picker. Tapping it twice must still leave one membership.
     */
    @Test
    fun aClosedLocalRankingRoundJoinsNextWeeksRoundOnce() {
        val room = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, "room-503")).setup().get()
        val chat = room.findViewById<RecyclerView>(R.id.chatlist)
        await { shown(chat, R.id.btnReconnect) == listOf("다음주 지역 랭킹전 참여하기") }
        // Each pass goes through the room, then the cover, and checks where the cover hands on to.
        repeat(2) {     // a second tap finds the same round, joined once
            chat.findViewById<View>(R.id.btnReconnect).performClick()
            await { shadowOf(room).peekNextStartedActivity() != null }
            // The cover is built from the intent the room started, so it receives the round the
            // room chose.
            val cover = Robolectric.buildActivity(ConnectCoverActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
            // joined: the cover hands on to next week's room
            await { shadowOf(cover).peekNextStartedActivity() != null }
            // Both passes must land in the same next room, network-8001.
            assertEquals("network-8001", (shadowOf(cover).nextStartedActivity.getSerializableExtra("keyConnectInfo") as ConnectCommonRes).chatroomId)
        }
        // single() fails if the two taps made two rounds, so it proves the second tap reused the
        // first one.
        val next = server.list("connectNetworkRounds").single().asJsonObject
        // status 0 and joinCount 2 are read as one pair so a failure shows both values.
        assertEquals(listOf(0, 2), listOf(next["status"].asInt, next["joinCount"].asInt))
        // Only 1001 is in the members list, even though the join was requested twice.
        assertEquals(listOf(1001), next["members"].asJsonArray.map { it.asJsonObject["userNo"].asInt })
        // The expected start is the stored base plus 7 × 24 × 3600 × 1000 = 604,800,000 ms, which
        // gives 1,893,974,400,000. The 1000L makes the sum a Long.
        assertEquals(1893369600000 + 7 * 24 * 3600 * 1000L, next["round"].asJsonObject["roundStartDate"].asLong)   // a week on
    }

    @Test
    fun noticesOfTheRoomAreListed() {
        val activity = Robolectric.buildActivity(
            ConnectNoticeActivity::class.java,
            ConnectNoticeActivity.newIntent(app, room(501))
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        // Both the adapter count and the attached row count are awaited, because the data can
        // arrive before the rows are laid out.
        await { list.adapter?.itemCount == 2 && list.childCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val shown = texts(list)
        // The collected texts are passed as the failure message, so a miss shows what was actually
        // rendered.
        assertTrue(shown.toString(), shown.any { it.contains("Tee time moved to 7:30") })
        assertTrue(shown.toString(), shown.any { it.contains("Eagle Lee") })
        // each row's texts stand apart, and only the notice with comments shows its 댓글 line
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Every row's date must sit wholly below its title, so the two texts cannot overlap.
        rows.forEach { assertTrue(it.findViewById<View>(R.id.date).top >= it.findViewById<View>(R.id.noticeTitle).bottom) }
        // Each row's title is mapped to its comment line visibility. The pinned notice's title
        // carries the [공지] prefix, which the expected map matches exactly.
        val comments = rows.associate { it.findViewById<TextView>(R.id.noticeTitle).text.toString() to it.findViewById<View>(R.id.commentCount).visibility }
        assertEquals(mapOf("[공지] Tee time moved to 7:30" to View.GONE, "Bring a second ball" to View.VISIBLE), comments)
        // Loading the list must not close the screen.
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun aNoticeWrittenInTheRoomReachesTheServer() {
        val activity = Robolectric.buildActivity(
            ConnectNoticeWriteActivity::class.java,
            ConnectNoticeWriteActivity.newIntent(app, 501)
        ).setup().get()
        // The surrounding spaces check that the text is trimmed before it is sent.
        activity.findViewById<EditText>(R.id.input).setText("  Carts are booked  ")
        // The register item is selected directly with a RoboMenuItem, without inflating a toolbar.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.btnRegist))
        await { activity.isFinishing }
        // Notices are stored per room under the key "501"; two exist beforehand, so the new one is
        // third, at index 2.
        val notices = server.`object`("connectNotices").getAsJsonArray("501")
        assertEquals(3, notices.size())
        val written = notices[2].asJsonObject
        assertEquals("Carts are booked", written["contents"].asString)
        assertEquals(1001, written["registrantNo"].asInt)
        // The writer's number and nickname come from the signed-in user, not from the screen's
        // input.
        assertEquals("Birdie Kim", written["userNickName"].asString)
    }

    @Test
    fun aNoticeOpensWithItsComments() {
        // Opens notice 2 of the stub room, the notice that has comments.
        val detail = Robolectric.buildActivity(ConnectNoticeDetailActivity::class.java,
            ConnectNoticeDetailActivity.newIntent(app, room(501), 2)).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.listview)
        // Returns null until the list's ConcatAdapter exists and its second part is a paging
        // adapter; the first part holds the notice itself. So the await below stays false until
        // the comments have loaded.
        val replies = { ((list.adapter as? ConcatAdapter)?.adapters?.get(1) as? RecyclerViewPagingAdapter<*>)?.itemList?.map { (it as ICommenctInfo).contents } }
        await { replies() == listOf("Two balls each, got it", "And a towel") }
        assertEquals(false, detail.isFinishing)
        // the notice's and each comment's avatar stands beside the name, on its line
        await { shown(list, R.id.nickName).size == 3 }
        (0 until list.childCount).map { list.getChildAt(it) }.forEach { row ->
            val avatar = row.findViewById<View>(R.id.nickImage); val name = row.findViewById<View>(R.id.nickName)
            // The avatar ends at or before the name's left edge, and their vertical ranges
            // overlap, so the two share a line.
            assertTrue(avatar.right <= name.left && avatar.bottom > name.top && name.bottom > avatar.top)
        }
    }

    /** A notice's detail as golfer1, the round's leader, opens it from the room. */
    private fun noticeDetail(notificationNo: Int) = Robolectric.buildActivity(ConnectNoticeDetailActivity::class.java,
        ConnectNoticeDetailActivity.newIntent(app, ConnectService.apiConnect.connectDetail(501).execute().body()!!, notificationNo)).setup().get()

    /** Picks the item of the detail's 메뉴 list; confirms the dialog it asks. */
    private fun menu(detail: ConnectNoticeDetailActivity, item: String, confirm: Boolean = true) {
        // The menu is opened only once the detail has set its list adapter, that is, after its
        // data has loaded.
        await { detail.findViewById<RecyclerView>(R.id.listview).adapter != null }
        detail.onOptionsItemSelected(RoboMenuItem(R.id.btnMenu))
        // The menu appears as an AppCompat AlertDialog, and its items are matched by their text.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // first throws if no item has the given text, so a renamed item fails here rather than
        // tapping the wrong one.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == item }, 0)
        // Idling the main looper lets the confirmation dialog fragment attach before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        // The last ConnectDialog is taken, in case earlier ones are still attached to the fragment
        // manager.
        if (confirm) detail.supportFragmentManager.fragments.filterIsInstance<ConnectDialog>().last().requireView().findViewById<View>(R.id.btnConfirm).performClick()
    }

    /**
     * Holds the monitor of server.data() while reading, the same lock voters below takes. It
     * returns null once the notice is gone, which the delete check relies on.
     */
    private fun stored(notificationNo: Int) = synchronized(server.data()) {
        server.`object`("connectNotices").getAsJsonArray("501").map { it.asJsonObject }.firstOrNull { it["notificationNo"].asInt == notificationNo }
    }

    @Test
    fun aNoticeIsEditedPinnedAndDeleted() {
        val own = noticeDetail(1)
        // Editing opens the write screen rather than asking for confirmation, hence confirm =
        // false.
        menu(own, "수정하기", confirm = false)
        val asked = shadowOf(own).nextStartedActivityForResult.intent
        val write = Robolectric.buildActivity(ConnectNoticeWriteActivity::class.java, asked).setup().get()
        val input = write.findViewById<EditText>(R.id.input)
        // The write screen opens filled with the notice's current text.
        assertEquals("Tee time moved to 7:30", input.text.toString())
        // Whitespace alone counts as empty, so the register item is disabled.
        input.setText("  ")                                 // nothing to keep: 등록 is off
        assertEquals(false, write.menuItem!!.isEnabled)
        input.setText("Tee time moved to 7:45")
        write.onOptionsItemSelected(RoboMenuItem(R.id.btnRegist))
        await { write.isFinishing }
        assertEquals("Tee time moved to 7:45", stored(1)!!["contents"].asString)
        // The edited result is handed back so the detail reloads and shows the new text.
        shadowOf(own).receiveResult(asked, Activity.RESULT_OK, shadowOf(write).resultIntent)
        await { shown(own.findViewById(R.id.listview), R.id.contents).contains("Tee time moved to 7:45") }

        val other = noticeDetail(2)
        // Pinning asks for confirmation, and it is given.
        menu(other, "공지로 등록하기")
        await { ShadowToast.getTextOfLatestToast() == "공지사항으로 등록 되었습니다." }
        // the room's list has it on top, with the notice pinned before
        assertEquals(listOf(2 to 1, 1 to 1), server.`object`("connectNotices").getAsJsonArray("501").map { it.asJsonObject.let { n -> n["notificationNo"].asInt to n["isTop"].asInt } })
        menu(other, "삭제하기")
        await { other.isFinishing }
        assertEquals(null, stored(2))
        // Deleting finishes the detail with a result flag that the room's notice list can read.
        assertEquals(true, shadowOf(other).resultIntent.getBooleanExtra(ConnectNoticeActivity.RESULT_NOTICE_DELETED, false))
    }

    @Test
    fun onesOwnCommentIsDeletedOnly() {
        val detail = noticeDetail(2)
        val list = detail.findViewById<RecyclerView>(R.id.listview)
        // Waits until both comments are bound before long-pressing them.
        await { shown(list, R.id.contents).containsAll(listOf("Two balls each, got it", "And a towel")) }
        // Looks up the attached row whose contents text equals the given string; first throws if
        // none matches.
        val row = { text: String -> (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.contents)?.text?.toString() == text } }
        row("And a towel").performLongClick()               // Eagle Lee's: no dialog
        shadowOf(Looper.getMainLooper()).idle()
        // Long-pressing another member's comment must open no dialog at all.
        assertTrue(detail.supportFragmentManager.fragments.none { it is ConnectDialog })
        row("Two balls each, got it").performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires exactly one confirmation dialog for the user's own comment.
        detail.supportFragmentManager.fragments.filterIsInstance<ConnectDialog>().single().requireView().findViewById<View>(R.id.btnConfirm).performClick()
        // The list now shows the notice followed by the remaining comment.
        await { shown(list, R.id.contents) == listOf("Bring a second ball", "And a towel") }
        // Only comment number 2 is left under notice 2 of room 501.
        assertEquals(listOf(2), server.`object`("connectNoticeComments").getAsJsonObject("501").getAsJsonArray("2").map { it.asJsonObject["notificationCommentNo"].asInt })
        // The notice's stored comment count drops from 2 to 1 with the deletion.
        assertEquals(1, stored(2)!!["commentCount"].asInt)
    }

    @Test
    fun prizeEventsOfANetworkPlayAreListedAndAMissingRoomClosesTheScreen() {
        val activity = Robolectric.buildActivity(
            ConnectEventListActivity::class.java,
            ConnectEventListActivity.newIntent(app, room(501))
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        // Three rows are expected: row 0, then the two events.
        await { list.adapter?.itemCount == 3 && list.childCount == 3 }
        // Row 0 is skipped; the event titles are read from rows 1 and 2.
        val names = (1 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.eventTitle).text.toString() }
        assertEquals(listOf("Longest drive", "Closest to the pin"), names)
        assertEquals("팀 지급", list.getChildAt(2).findViewById<TextView>(R.id.eventType).text.toString())

        // An intent with no room extra is built here.
        val noRoom = Robolectric.buildActivity(ConnectEventListActivity::class.java, Intent(app, ConnectEventListActivity::class.java)).setup().get()
        // The screen closes at once during setup, with no await, and shows the failure toast.
        assertTrue(noRoom.isFinishing)
        assertEquals("데이터을 가져오는데 실패하였습니다.", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Returns the user numbers that voted for the item at the given index of vote votingNo in room
     * 501, read under the server data's lock; first throws if the vote does not exist.
     */
    private fun voters(votingNo: Int, item: Int) = synchronized(server.data()) {
        server.`object`("connectVotings").getAsJsonArray("501").map { it.asJsonObject }
            .first { it["votingNo"].asInt == votingNo }.getAsJsonArray("items")[item].asJsonObject.getAsJsonArray("voters").map { it.asInt }
    }

    @Test
    fun votesAreListedCastAndCommented() {
        val votes = Robolectric.buildActivity(ConnectVoteActivity::class.java, ConnectVoteActivity.newIntent(app, room(501))).setup().get()
        // The in-progress list must hold votes 3 and 2, in that order.
        await { votes.adapterProgression.itemList.map { it.votingNo } == listOf(3, 2) }
        assertTrue(votes.findViewById<RadioButton>(R.id.radioProgress).isChecked)   // the list opens on 진행중, checked
        val rows = votes.findViewById<RecyclerView>(R.id.listview)
        // Row 1's count is read before voting; for example "4명 참여중" gives 4, and the row should
        // read "5명 참여중" afterwards.
        val counted = shown(rows, R.id.voteCount)[1].removeSuffix("명 참여중").toInt()
        rows.getChildAt(1).performClick()                   // Which course next month?
        await { shadowOf(votes).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(votes).nextStartedActivityForResult.intent

        val detail = Robolectric.buildActivity(ConnectVoteDetailActivity::class.java, asked).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.listview)
        // Waits for the detail's single existing reply, so the content row is fully bound.
        await { list.adapter != null && detail.replyAdapter.itemList.size == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val content = list.getChildAt(0)
        // the items stand one under the other: the second has a width of its own to be tapped
        assertTrue((content.findViewById<ViewGroup>(R.id.containerVoteItems)).getChildAt(1).width > 0)
        (content.findViewById<ViewGroup>(R.id.containerVoteItems)).getChildAt(1).performClick()    // Hillcrest GC
        // Tapping an item only selects it; the state button casts the vote.
        content.findViewById<TextView>(R.id.btnVotingState).performClick()
        // Item index 1 of vote 2 must list exactly 1001, and the done toast must have shown.
        await { voters(2, 1) == listOf(1001) && ShadowToast.getTextOfLatestToast() == "투표가 완료되었습니다." }
        // back in the list, the row reads the vote just cast
        shadowOf(votes).receiveResult(asked, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        await { shown(rows, R.id.voteCount)[1] == "${counted + 1}명 참여중" && shown(rows, R.id.isJoinVote)[1] == "참여완료" }

        detail.findViewById<EditText>(R.id.inputText).setText("See you there")
        detail.findViewById<TextView>(R.id.btnSend).performClick()
        await { detail.replyAdapter.itemList.size == 2 }
        // Index 1 is the new comment; index 0 is the reply loaded earlier.
        assertEquals("See you there", server.`object`("connectVotingComments").getAsJsonArray("2")[1].asJsonObject["contents"].asString)
    }

    @Test
    fun aVoteIsWrittenAndDuplicateItemsAreRefused() {
        val screen = Robolectric.buildActivity(ConnectVoteWriteActivity::class.java, ConnectVoteWriteActivity.newIntent(app, room(501))).setup().get()
        screen.findViewById<EditText>(R.id.voteTitle).setText("Carpool?")
        val items = screen.findViewById<ViewGroup>(R.id.containerVoteItems)
        // Both item inputs get the same text, to trigger the duplicate check.
        listOf("Yes", "Yes").forEachIndexed { i, text -> items.getChildAt(i).findViewById<EditText>(R.id.voteItemInput).setText(text) }
        // The inputs report their text after a delay, so the looper clock is moved on 600 ms
        // before registering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))   // the item inputs report after a pause
        screen.onOptionsItemSelected(RoboMenuItem(R.id.btnRegist))
        // The duplicate toast is shown, and nothing is written.
        await { ShadowToast.getTextOfLatestToast() == "중복된 항목이 있습니다" }

        items.getChildAt(1).findViewById<EditText>(R.id.voteItemInput).setText("No")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Thread.sleep lets real time pass, which idling the looper above does not, so the second
        // tap is not swallowed by the throttle.
        Thread.sleep(600)                                   // past the register button's throttle
        screen.onOptionsItemSelected(RoboMenuItem(R.id.btnRegist))
        await { screen.isFinishing }
        // The new vote is the last one stored under room 501.
        val written = server.`object`("connectVotings").getAsJsonArray("501").last().asJsonObject
        assertEquals("Carpool?", written["title"].asString)
        // The items keep the order they were entered in.
        assertEquals(listOf("Yes", "No"), written.getAsJsonArray("items").map { it.asJsonObject["val"].asString })
    }

    @Test
    fun aVotesCloseDateIsConfirmedFromInsideTheDialogsWindow() {
        val screen = Robolectric.buildActivity(ConnectVoteWriteActivity::class.java, ConnectVoteWriteActivity.newIntent(app, room(501))).setup().get()
        val dialog = { screen.supportFragmentManager.fragments.filterIsInstance<DateTimePickerDialog>().firstOrNull()?.view }
        // the time the dialog opens with is taken as it stands
        screen.findViewById<TextView>(R.id.closeDate).performClick()
        await { dialog() != null }
        dialog()!!.findViewById<View>(R.id.btnConfirm).performClick()
        await { dialog() == null }
        screen.findViewById<TextView>(R.id.closeDate).performClick()
        await { dialog() != null }
        // A day two days ahead is chosen, so the close date lies in the future.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        // Searches the dialog's view tree depth first and returns the first DatePicker found.
        fun picker(view: View): DatePicker? = view as? DatePicker ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { picker(group.getChildAt(it)) } }
        picker(dialog()!!)!!.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // 확인 where a finger reaches it: whole, inside the dialog's window
        val confirm = dialog()!!.findViewById<View>(R.id.btnConfirm)
        val seen = Rect()
        // getGlobalVisibleRect must report the button as visible, at its full height and no lower
        // than the root's bottom edge, so it is neither clipped nor off screen.
        assertTrue(confirm.getGlobalVisibleRect(seen) && seen.height() == confirm.height && seen.bottom <= confirm.rootView.height)
        confirm.performClick()
        // Calendar.MONTH starts at 0, so 1 is added; a day in March has MONTH 2 and must read
        // "3월".
        assertTrue(screen.findViewById<TextView>(R.id.closeDate).text.startsWith("${day.get(Calendar.YEAR)}년 ${day.get(Calendar.MONTH) + 1}월 ${day.get(Calendar.DAY_OF_MONTH)}일"))
    }

    /**
     * Builds a summary in room 501 whose votingNo reads back as no and whose title is "Vote no",
     * for example "Vote 1" for vote(1).
     */
    private fun vote(no: Int) = VotingSummaryRes(0, 501, 0, 0, false, 0, 0, 1001, no, 0, "Vote $no", 0, no, 0)

    /**
     * The list is never attached to a window; shown() measures and lays it out by hand.
     */
    private fun votesList(adapter: VoteListAdapter) = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }

    @Test
    fun theLoadingRowBoundAgainWhileAPageLoadsAddsThatPageOnce() {
        // Holds the fetch of the second page until the test releases it.
        val secondPage = CompletableDeferred<Unit>()
        // Collects the job of every fetch started, so the test can wait until all of them finish.
        val fetches = mutableListOf<Job>()
        val adapter = VoteListAdapter()
        // one vote a page; the second page answers once let go
        object : RecyclerViewPagingAdapter.PagingFetchFactory<VotingSummaryRes>(CoroutineScope(Job()), adapter,
            object : ListQueryParam() { override val pageSize = 1 }) {
            // Each page moves the offset on by one, matching a page size of 1.
            override fun nextQueryParamOffset(param: ListQueryParam, result: List<VotingSummaryRes>) = param.offset + 1
            // Offset 0 returns Vote 1 at once, offset 1 waits and then returns Vote 2, and offset
            // 2 or more returns an empty page, which ends the paging.
            override suspend fun doFetchNext(param: ListQueryParam): List<VotingSummaryRes> {
                val offset = param.offset
                if (offset == 1) secondPage.await()
                return if (offset < 2) listOf(vote(offset + 1)) else emptyList()
            }
            // nextFetchJob is read right after super.fetchNext(), which the test expects to have
            // started a job.
            override fun fetchNext() { super.fetchNext(); fetches += nextFetchJob!! }
        }
        val list = votesList(adapter)
        // Two fetches means the second page is in flight and held, while the loading row sits at
        // position 1.
        await { shown(list, R.id.voteTitle) == listOf("Vote 1") && fetches.size == 2 }
        // Rebinding the loading row while a fetch is pending must not add that page a second time.
        adapter.notifyItemChanged(1)                        // the loading row bound again, as when it scrolls out and back
        // The layout pass is what actually rebinds the row.
        shown(list, R.id.voteTitle)
        secondPage.complete(Unit)
        await { fetches.all { it.isCompleted } }
        // Vote 2 appears once, not twice.
        assertEquals(listOf(1, 2), adapter.itemList.map { it.votingNo })
    }

    @Test
    fun removingTheOnlyVoteWhileMorePagesRemainTakesTheLoadingRowWithIt() {
        // The true passed with the single vote leaves more pages to come, as the test name says.
        val adapter = VoteListAdapter().apply { addList(listOf(vote(1)), true) }
        val list = votesList(adapter)
        assertEquals(listOf("Vote 1"), shown(list, R.id.voteTitle))
        adapter.removeItem(0)
        shown(list, R.id.voteTitle)
        // After removing the only vote, no rows are laid out at all, not even the loading row.
        assertEquals(0, list.layoutManager!!.childCount)
    }

    @Test
    fun onlyFriendsNeitherMembersNorInvitedArePickedForAnInvitation() {
        val friends = arrayListOf(
            FriendInfoRes(null, 0, 1, "Eagle Lee", 1002),
            FriendInfoRes("Par", 0, 0, "Par Choi", 1004),
            FriendInfoRes(null, 1, 0, "Bogey Jung", 1005)
        )
        val controller = Robolectric.buildActivity(ConnectInviteMemberActivity::class.java, ConnectInviteMemberActivity.newIntent(app, friends)).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.listview)
        await { list.adapter?.itemCount == 3 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Only the middle friend can be picked; the other two rows are disabled.
        assertEquals(listOf(false, true, false), (0..2).map { list.getChildAt(it).isEnabled })

        screen.findViewById<TextView>(R.id.btnConfirm).performClick()
        // Confirming with nothing selected shows a toast and keeps the screen open.
        await { ShadowToast.getTextOfLatestToast() == "선택된 항목이 없습니다." }
        list.getChildAt(1).performClick()
        screen.findViewById<TextView>(R.id.btnConfirm).performClick()
        await { screen.isFinishing }
        // The result carries the picked friends as a serialized list under RESULT_LIST.
        val picked = shadowOf(screen).resultIntent.getSerializableExtra(ConnectInviteMemberActivity.RESULT_LIST) as ArrayList<*>
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(listOf(1004), picked.map { (it as FriendInfoRes).userNo })
    }

    @Test
    fun anEventIsRegisteredWithAPrizeFromTheShopAndTooManyWinnersAreCut() {
        // This round has a limit of 12 and roundSettingNo 77, and the test checks both on the
        // stored event.
        val round: ConnectCommonRes = Gson().fromJson(
            """{"connectNo":501,"chatroomId":"room-501","connectType":2,"status":0,"limitCount":12,"operator":{"userNo":1001},
               "round":{"info":{"ccName":"Lakeside CC","ccNames":["Lakeside CC"],"roundStartDate":1893456000000,"roundSettingNo":77}}}""",
            ConnectCommonRes::class.java
        )
        val categories = Robolectric.buildActivity(ConnectEventCategoryListActivity::class.java, ConnectEventCategoryListActivity.newIntent(app, round)).setup().get()
        await { categories.viewmodel.categoryList.size == 2 }
        // the longest drive stands already; the nearest the pin has free holes; the birdies are new
        assertEquals(listOf(false, true, true), categories.viewmodel.categoryList.flatMap { it.events }.map { it.makeEnable })

        val screen = Robolectric.buildActivity(ConnectEventRegistDetailActivity::class.java,
            ConnectEventRegistDetailActivity.newIntent(app, round, categories.viewmodel.categoryList[1].events[1])).setup().get()
        await { screen.findViewById<TextView>(R.id.eventTitle).text.toString() == "Most birdies" }
        screen.findViewById<EditText>(R.id.limitCountValue).setText("20")
        screen.findViewById<TextView>(R.id.btnRegistEvent).performClick()
        // 20 is more than the round's limit of 12, so the toast shows synchronously, with no
        // await.
        assertEquals("대상자는 최대 12명 입니다.", ShadowToast.getTextOfLatestToast())
        screen.findViewById<TextView>(R.id.btnRegistEvent).performClick()
        // The second tap gets past the limit check, and the stored eventLimit of 12 below shows
        // the input was cut to the maximum. It then stops on the missing prize.
        assertEquals("선택된 이벤트 선물이 없습니다.", ShadowToast.getTextOfLatestToast())

        screen.findViewById<TextView>(R.id.btnPrizeSelect).performClick()
        // The prize list is opened for a result, and its intent is kept for receiveResult.
        val asked = shadowOf(screen).nextStartedActivityForResult.intent
        val prizes = Robolectric.buildActivity(ConnectEventPrizeListActivity::class.java, asked).setup().get()
        val list = prizes.findViewById<RecyclerView>(R.id.listview)
        await { list.adapter?.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Tapping the first prize selects it, and its result intent is handed back on the next
        // line.
        list.getChildAt(0).performClick()
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(prizes).resultIntent)

        screen.findViewById<TextView>(R.id.btnRegistEvent).performClick()
        // Idling attaches the confirmation dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<ConnectDialog>().single()
        dialog.requireView().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        await { screen.isFinishing }
        val added = server.`object`("connectEvents").getAsJsonArray("501").last().asJsonObject
        // The event just registered is the last one stored for room 501.
        assertEquals(3, added["eventType"].asInt)
        assertEquals(12, added["eventLimit"].asInt)
        assertEquals(9101, added["eventPrizeCode"].asInt)
        // roundSettingNo comes from the round's info passed in the intent.
        assertEquals(77, added["roundSettingNo"].asInt)
    }
}
