/*
 * Opens Connect's chat screens under Robolectric with golfer1 logged in, against a StandInServer
 * and SendBirdStandIn reset for each test. What the lists show is read after forcing them through
 * measure and layout. The tests cover a room's messages and sending, a room opened by id and its
 * member invitation, a room's album and media pager, error toasts for missing rooms, and rebinding
 * a close-message row. The rooms come from the server's data: room-9, room-501 and room-502, the
 * last an ended one.
 */
package com.calvoto.android.connect.chat

import com.calvoto.android.connect.ConnectTestHost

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
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.model.MessageCustomClose
import com.calvoto.android.connect.ui.chat.model.MessageCustomData
import com.calvoto.android.connect.ui.chat.vh.VHSystemConnectClose
import android.widget.FrameLayout
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.chat.ChatMediaDetailActivity
import com.calvoto.android.connect.ui.chat.ChatMediaListActivity
import com.calvoto.android.connect.ui.invite.ConnectInviteMemberActivity
import android.app.Activity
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
    private lateinit var host: ConnectTestHost
    private val app get() = host.app
    private val server get() = host.server

    @Before
    fun setUp() {
        host = ConnectTestHost()
        // Logging in before each test makes user 1001 the sender of this account's messages, as
        // the checks on sent messages expect.
        host.logIn()
    }

    @After
    fun tearDown() = server.stop()

    private fun await(done: () -> Boolean) = host.await(done)

    /**
     * Without a measure and layout pass the RecyclerView creates no child rows. A 1080×1920 pass
     * binds the rows that fit, and mapNotNull skips rows that lack the given id.
     */
    private fun shown(list: RecyclerView, id: Int = R.id.msg): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun messagesOfTheRoomLoadATextSentReachesSendbirdAndAnotherMembersMessageShows() {
        // These are seeded before the screen opens, one from another member and one from user
        // 1001, so the history holds both sides.
        SendBirdStandIn.postUserMessage("room-501", "1002", "Who brings the balls?", null, null)
        SendBirdStandIn.postUserMessage("room-501", "1001", "I will", null, null)
        // This is the room as the server describes it. joinCount 2 and limitCount 4 produce the
        // subtitle "2 / 4 명 참여 중" checked below.
        val room = Gson().fromJson(
            """{"connectNo":501,"chatroomId":"room-501","connectType":1,"title":"Saturday Netplay","status":0,"isJoin":1,
               "joinCount":2,"limitCount":4,"registerDate":1765500000000,"operator":{"userNo":1002,"nickName":"Eagle Lee"}}""",
            ConnectCommonRes::class.java
        )
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, room)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.chatlist)
        await { shown(list).containsAll(listOf("Who brings the balls?", "I will")) }
        await { activity.findViewById<TextView>(R.id.toolbarSubTitle).text.toString() == "2 / 4 명 참여 중" }
        // the side menu: the room's title and its members from the server
        val menu = activity.findViewById<RecyclerView>(R.id.naviListView)
        // Member rows show the nickname followed by two values from the server in parentheses.
        await { shown(menu, R.id.naviTitle) == listOf("Saturday Netplay") && shown(menu, R.id.nickName).containsAll(listOf("Birdie Kim (Gold,+12.5)", "Eagle Lee (Pro,+4.0)")) }

        activity.findViewById<EditText>(R.id.inputText).setText("See you at 7")
        activity.findViewById<View>(R.id.btnSendMessage).performClick()
        // The send is confirmed on the Sendbird side, with 1001 as sender, before the list is
        // checked.
        await { SendBirdStandIn.messages("room-501").any { it.message == "See you at 7" && it.sender.userId == "1001" } }
        await { shown(list).contains("See you at 7") }
        // A successful send clears the input field.
        assertEquals("", activity.findViewById<EditText>(R.id.inputText).text.toString())

        // Posted after the screen is open, this message has to arrive through the live channel
        // rather than the loaded history.
        SendBirdStandIn.postUserMessage("room-501", "1002", "Tee off moved to 7:30", null, null)
        await { shown(list).contains("Tee off moved to 7:30") }

        // An intent naming no room makes the screen finish with the chat-information error toast.
        val noRoom = Robolectric.buildActivity(ChatDetailActivity::class.java, Intent(app, ChatDetailActivity::class.java)).setup().get()
        await { noRoom.isFinishing }
        assertEquals("채팅 정보를 가져오지 못했습니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRoomOpenedByItsChatRoomIdShowsItsHistoryAndInvitesTwoFriendsAndAClosedOneRefuses() {
        // as my chats, the home's rows, the cover and a chat push open it: by the chat room id alone
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, "room-9")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.chatlist)
        await { shown(list).containsAll(listOf("Tee off at 7 this Sunday", "I'll book the carts")) }

        val menu = activity.findViewById<RecyclerView>(R.id.naviListView)
        await { shown(menu, R.id.naviTitle) == listOf("Sunday Club") }
        menu.findViewById<View>(R.id.naviBtnInviteMember).performClick()
        // Peeking leaves the started intent in place so it can be polled. It is consumed when the
        // result is handed back.
        val asked = { shadowOf(activity).peekNextStartedActivityForResult() }
        await { asked() != null }
        val invite = Robolectric.buildActivity(ConnectInviteMemberActivity::class.java, asked().intent).setup().get()
        val friends = invite.findViewById<RecyclerView>(R.id.listview)
        // The server offers three friends to invite.
        await { friends.adapter?.itemCount == 3 }
        // measure(0, 0) is an unspecified measure, which is enough for the rows to be created
        // before they are clicked.
        friends.measure(0, 0); friends.layout(0, 0, 1080, 1920)
        // The first two friends are selected. They are expected back as user numbers 1004 and
        // 1005, in that order.
        friends.getChildAt(0).performClick()
        friends.getChildAt(1).performClick()
        invite.findViewById<TextView>(R.id.btnConfirm).performClick()
        await { invite.isFinishing }
        // Hands the invite screen's result to the chat screen as the framework would after the
        // invite screen finishes.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(invite).resultIntent)
        // Invitations are stored under the room's connect number, 9 for room-9.
        await { server.`object`("connectInvitations").getAsJsonArray("9")?.map { it.asInt } == listOf(1004, 1005) }

        // room-502 has ended. Its invite button shows the ended-connect toast instead of opening
        // the invite screen.
        val closed = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, "room-502")).setup().get()
        val closedMenu = closed.findViewById<RecyclerView>(R.id.naviListView)
        await { shown(closedMenu, R.id.naviTitle) == listOf("Night Round") }
        closedMenu.findViewById<View>(R.id.naviBtnInviteMember).performClick()
        await { ShadowToast.getTextOfLatestToast() == "종료된 커넥트 입니다." }
    }

    @Test
    fun theRoomsAlbumListsItsMediaAndOpensOneAndAnUnknownRoomClosesIt() {
        // This is the album of connect number 501, for which the server returns three media items.
        val activity = Robolectric.buildActivity(ChatMediaListActivity::class.java, ChatMediaListActivity.newIntent(app, 501)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        await { list.adapter?.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The first item's play time is shown formatted as "1:15".
        assertEquals("1:15", list.getChildAt(0).findViewById<TextView>(R.id.mediaPlayTime).text.toString())
        // Clicking the second item opens the media detail screen.
        list.getChildAt(1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ChatMediaDetailActivity::class.java.name, opened.component?.className)

        val detail = Robolectric.buildActivity(ChatMediaDetailActivity::class.java, opened).setup().get()
        val pager = detail.findViewById<ViewPager2>(R.id.pager)
        // The pager holds all three items and starts on index 1, the item that was clicked.
        await { pager.adapter?.itemCount == 3 && pager.currentItem == 1 }
        assertEquals("Birdie Kim", detail.findViewById<TextView>(R.id.toolbarTitle).text.toString())

        // An unknown connect number, 999, makes the album finish with its error toast.
        val unknown = Robolectric.buildActivity(ChatMediaListActivity::class.java, ChatMediaListActivity.newIntent(app, 999)).setup().get()
        await { unknown.isFinishing }
        assertEquals("앨범 정보를 가져오지 못했습니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCloseMessagesRowReboundToAnotherCloseMessageShowsTheOther() {
        // Builds a system close message for room-502. Its contents carry a {close_date}
        // placeholder, and the last MessageCustomClose argument, 0 or 1, picks the kind of close.
        fun close(no: Long, contents: String, type: Int) = ChannelMessage(no, "room-502", 1, ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CLOSE, null, null, "",
            MessageCustomData().apply { systemClose = MessageCustomClose(contents, 0, 1893553200000, type) }, 1893553200000, "2030.01.02", "")
        // One view holder is reused for both binds, as a scrolling list reuses its rows.
        val row = VHSystemConnectClose.obtain(FrameLayout(app))
        row.updateView(close(1, "{close_date}에 라운드가 종료되었습니다.", 0), null, null)
        // A type-0 close offers a new round with the same members.
        assertEquals("멤버들과 재라운딩 하기", row.itemView.findViewById<TextView>(R.id.btnReconnect).text.toString())
        // the list scrolls on and binds the same row to the next round's close message
        row.updateView(close(2, "{close_date}에 지역 랭킹전이 종료되었습니다.", 1), null, null)
        // The placeholder is filled in and the spaces of the sentence become non-breaking spaces
        // (U+00A0). For that reason the check looks only at the ending.
        assertTrue(row.itemView.findViewById<TextView>(R.id.content).text.toString().endsWith("지역\u00A0랭킹전이\u00A0종료되었습니다."))
        // Rebinding must replace both the content and the button text of the earlier message,
        // leaving nothing from the first bind.
        assertEquals("다음주 지역 랭킹전 참여하기", row.itemView.findViewById<TextView>(R.id.btnReconnect).text.toString())
    }
}
