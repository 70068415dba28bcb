/*
 * Runs each golf-friends job from the screen that offers it, against a local server that
 * Friends.start opens fresh for each test and tearDown stops. The jobs are the friends tab and its
 * rankings, user search with its history and school option, received requests, recommendations,
 * special friends, celebrations, settings, the classmate school form and the contact sync. Most
 * tests open one activity with Robolectric's setup and wait with Friends.until, which takes a
 * label and a condition. Server state is read back through Friends.targets and the server's lists
 * and objects. Tests that cross several screens use AppRunner, which taps by visible text; the
 * tall qualifiers give the tab room to lay out its rows.
 */
package com.calvoto.android.friends

import android.Manifest
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calvoto.android.R
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.data.preference.PrefSearch
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.profile.activity.ProfileSpecialActivity
import com.calvoto.android.service.GolfFriendSyncService
import com.calvoto.android.start.AppRunner
import com.calvoto.android.ui.friend.celebration.CelebrationListActivity
import com.calvoto.android.ui.friend.classmate.ClassmateSettingActivity
import com.calvoto.android.ui.friend.config.FriendManageConfigActivity
import com.calvoto.android.ui.friend.main.FriendRootTabFragment
import com.calvoto.android.ui.friend.recommend.RecommendFriendListActivity
import com.calvoto.android.ui.friend.request.RequestFriendListActivity
import com.calvoto.android.ui.friend.search.SearchUsersActivity
import com.calvoto.android.ui.friend.special.SpecialFriendListActivity
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.viewmodel.ViewModelRankFriendList
import com.calvoto.android.viewmodel.ViewModelRankFriendList.RankFilter
import com.calvoto.ultronmodule.WebViewInitData
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File

/** The golf friends jobs, each from the screen that offers it, against the stand-in back end (golfer1 = 1001). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FriendsJobsTest {
    /**
     * Set in setUp and stopped in tearDown, so friend links or requests changed in one test never
     * reach the next.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = Friends.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * setup takes the activity through create, start and resume, so its views exist and its first
     * loads have been started on return.
     */
    private fun <T : android.app.Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * R.id.rv is the list id most friend screens use; screens with another list pass their own id.
     */
    private fun list(activity: android.app.Activity, id: Int = R.id.rv) = activity.findViewById<RecyclerView>(id)

    /**
     * Waits until the list's texts hold the given text, using that text as the wait's label.
     */
    private fun listShows(activity: android.app.Activity, text: String, id: Int = R.id.rv) =
        Friends.until(text) { text in Friends.texts(list(activity, id)) }

    /**
     * Opens the host activity and shows a new FriendRootTabFragment in it, so the tab runs without
     * the main screen around it.
     */
    private fun hostTab(): FriendsHostActivity =
        open(FriendsHostActivity::class.java).also { it.show(FriendRootTabFragment()) }

    @Test
    fun friendsTabShowsItsSections() {
        val host = hostTab()
        val main = host.findViewById<ViewPager>(R.id.viewPager)
        // The wait is on one section label with a count of 1, taken as the sign that the sections
        // have loaded; the rest are then checked at once.
        Friends.until("friend groups") { "확인이 필요한 친구 1" in Friends.texts(main) }
        val shown = Friends.texts(main)
        // 1006 and 1009 asked; 1004 played rounds with me, 1005 did not; 1010 needs a look; 1002's birthday
        assertTrue(shown.toString(), listOf("2", "동반 라운드 친구 1", "친구 1", "Eagle Lee", "생일").all { it in shown })
        // one school entered of four, two recommendations: both offers in one row; the tab's campaign banner
        assertTrue(main.findViewById<android.view.View>(R.id.containerTypeMulti).isShown)
        assertTrue(main.findViewById<android.view.View>(R.id.campaignView).isShown)
        // the friend who needs a look is let go from the tab
        Friends.row(main.findViewById(R.id.rv), "Slice Oh").findViewById<ImageButton>(R.id.btnDel).performClick()
        // Both sides are checked: the server's friendLost list empties and the row leaves the tab.
        Friends.until("hidden friend gone") { Friends.targets(server, "friendLost").isEmpty() && "Slice Oh" !in Friends.texts(main) }
    }

    @Test
    fun rankingsOrderFriendsAndFilterCompanions() {
        val host = hostTab()
        // Taken from the host activity's store, so the lists checked are those held by the
        // activity, not by one fragment.
        val ranks = ViewModelProvider(host)[ViewModelRankFriendList::class.java]
        Friends.until("score ranking") { ranks.filteredScoreRank.value?.size == 3 }
        // my row first, then the ranked rows: 78 before 85; 1005 has no score
        assertEquals(listOf(1001, 1001, 1004), ranks.filteredScoreRank.value!!.map { it.second.userNo })
        // drop(1) skips the user's own leading row; the first of each pair is the rank, here 1 and
        // 2.
        Friends.until("ghandy ranking") { ranks.filteredGhandyRank.value?.drop(1)?.map { it.first } == listOf(1, 2) }
        Friends.until("near ranking") { ranks.filteredNearRank.value?.drop(1)?.map { it.second.userNo } == listOf(1001, 1004) }
        ranks.filterScore = RankFilter.SCHOOL_HIGH
        // With the school filter set, the score list shrinks from three rows to two.
        Friends.until("school filter") { ranks.filteredScoreRank.value?.size == 2 }
    }

    @Test
    fun rankingsRefreshedAfterTheFriendsTabIsLeft() {
        val host = hostTab()
        val ranks = ViewModelProvider(host)[ViewModelRankFriendList::class.java]
        val lists = listOf(ranks.filteredGhandyRank, ranks.filteredAvgDistanceRank, ranks.filteredAvgGirRank,
            ranks.filteredLongestRank, ranks.filteredNearRank)
        Friends.until("rankings") { lists.all { it.value != null } }
        // Each list's value is kept so that later values can be compared by identity.
        val shown = lists.map { it.value }
        // another screen takes the tab's place in the activity; the ranking setting and the friends come again
        host.show(androidx.fragment.app.Fragment())
        ranks.isRankPublic.value = true
        Friends.call { UsersManager.getFriendList() }
        // !== compares identity, so every list must hold a new object, recomputed even if equal in
        // content to the old one.
        Friends.until("rankings again") { lists.map { it.value }.zip(shown).all { (now, was) -> now !== was } }
    }

    @Test
    fun searchFindsUsersAndKeepsRecentOnes() {
        val search = open(SearchUsersActivity::class.java)
        search.findViewById<TextView>(R.id.btnSearchUserWithSchool).performClick()
        // A school search with nothing typed only shows a toast.
        assertEquals("검색어를 입력해 주세요", ShadowToast.getTextOfLatestToast())
        search.findViewById<EditText>(R.id.search).setText("lee")
        listShows(search, "Eagle Lee", R.id.rvSearchResult)
        Friends.row(list(search, R.id.rvSearchResult), "Eagle Lee").performClick()
        // Opening a result adds that user, 1002, to the search history kept in PrefSearch.
        Friends.until("recent search") { PrefSearch.searchHistorys.list.any { it.member.userNo == 1002 } }
        // a word that finds nobody says so
        search.findViewById<EditText>(R.id.search).setText("zzqx")
        // An unmatched word puts the empty view's message on screen rather than leaving the old
        // results.
        Friends.until("nobody found") { "검색된 골퍼가 없습니다" in Friends.texts(search.findViewById(R.id.emptyView)) }
    }

    @Test
    fun theSchoolOfTheOptionPanelNarrowsTheSearchWhenThePanelCloses() {
        val search = open(SearchUsersActivity::class.java)
        search.findViewById<EditText>(R.id.search).setText("an")
        listShows(search, "Albatross Han", R.id.rvSearchResult)
        search.findViewById<View>(R.id.btnOption).performClick()
        search.findViewById<EditText>(R.id.optionSchool).setText("Hangang")
        // The option button opens and then closes the panel; the school typed is applied when it
        // closes, so the results change only after the second click.
        search.findViewById<View>(R.id.btnOption).performClick()
        // Putter Kang went to Hangang High School, Albatross Han did not
        Friends.until("school kept") { Friends.texts(list(search, R.id.rvSearchResult)).let { "Putter Kang" in it && "Albatross Han" !in it } }
    }

    @Test
    fun aRequestTakenBackOnAProfileOfTheSearchLeavesTheSearchRunning() {
        // what the friends tab has loaded: two recommendations, which the search screen shows
        Friends.call { UsersManager.getRecommendFriends() }
        val thrown = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions on any thread are collected instead of ending the run, so a crash on
        // another thread after going back still fails the check at the end.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        try {
            val runner = AppRunner()
            runner.start(Intent(Friends.app, SearchUsersActivity::class.java))
            assertTrue(runner.runUntil({ "Fade Lim" in runner.visibleTexts() }, 10000))
            assertTrue(runner.tap("Putter Kang"))
            assertTrue(runner.runUntil({ runner.top() is ProfileTargetActivity && "친구요청" in runner.visibleTexts() }, 10000))
            runner.tap("친구요청")
            // The request is checked on both sides: 1008 joins the server's friendRequests and the
            // button's label changes.
            assertTrue(runner.runUntil({ 1008 in Friends.targets(server, "friendRequests") && "요청취소" in runner.visibleTexts() }, 10000))
            runner.tap("요청취소")
            // Taking it back removes 1008 and brings the first label back.
            assertTrue(runner.runUntil({ 1008 !in Friends.targets(server, "friendRequests") && "친구요청" in runner.visibleTexts() }, 10000))
            // back on the search, one recommendation is left: its block goes, on the main thread
            runner.tap("Navigate up")
            // Back on the search, the wait is for that recommendation row to leave the screen.
            assertTrue(runner.runUntil({ runner.top() is SearchUsersActivity && "Fade Lim" !in runner.visibleTexts() }, 10000))
            // Further work is allowed to run before the collected exceptions are checked to be
            // none.
            runner.settle(500, 5000)
            assertEquals(listOf<Throwable>(), thrown.toList())
        } finally {
            // The previous handler is put back even on failure, so later tests keep the usual
            // crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun mainScreenDrawsTheFriendsTab() {
        val runner = AppRunner().permissionGuideSeen()
        // The deep link names the friend view; up to 30 s is allowed because the whole main screen
        // starts.
        runner.launch("calvoto5://main?view=friend")
        assertTrue(runner.runUntil({ (runner.top() as? MainActivity)?.findViewById<View>(R.id.nickImg1)?.isShown == true }, 30000))
        // the tab's rows start below its bar
        val tab = (runner.top() as MainActivity).supportFragmentManager.fragments.first { it is FriendRootTabFragment }.requireView()
        // getLocationOnScreen fills x then y, so element 1 is the view's top on screen.
        fun y(id: Int) = IntArray(2).also { tab.findViewById<View>(id).getLocationOnScreen(it) }[1]
        // The pager's top must lie at or below the bar's bottom, so no row is hidden under the
        // bar.
        assertTrue(runner.runUntil({ y(R.id.viewPager) >= y(R.id.appbarContainer) + tab.findViewById<View>(R.id.appbarContainer).height }, 5000))
        // the bar scrolled away, as a drag takes it: the rows run down to the main tab bar's top
        tab.findViewById<AppBarLayout>(R.id.headerSpaceContainer).setExpanded(false, false)
        val tabs = IntArray(2).also { (runner.top() as MainActivity).findViewById<View>(R.id.tabLayout).getLocationOnScreen(it) }[1]
        // The pager's bottom must equal the main tab bar's top exactly: no gap and no overlap.
        assertTrue(runner.runUntil({ y(R.id.viewPager) + tab.findViewById<View>(R.id.viewPager).height == tabs }, 5000))
        // Saves a picture of the screen to look at by eye; nothing is asserted on it.
        runner.savePng(File("target/friends-tab.png"))
    }

    @Test
    fun requestsReceivedAreAcceptedOrRefused() {
        // the tab's received-requests row opens the requests screen
        val host = hostTab()
        Friends.until("requests row") { host.findViewById<TextView>(R.id.countOfJoinReceived)?.text?.toString() == "2" }
        // The row is the count's parent view, so clicks and texts cover the whole row.
        fun row() = host.findViewById<View>(R.id.countOfJoinReceived).parent as View
        assertEquals(listOf("친구 요청", "2"), Friends.texts(row()))
        row().performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(RequestFriendListActivity::class.java.name, opened.component!!.className)
        // The recorded intent is started by hand, so any extras it carries reach the requests
        // screen.
        val requests = Robolectric.buildActivity(RequestFriendListActivity::class.java, opened).setup().get()
        listShows(requests, "Albatross Han")
        Friends.row(list(requests), "Albatross Han").findViewById<ImageButton>(R.id.btnAddFriend).performClick()
        // one request left: the tab's row counts it
        Friends.until("one request left") { Friends.texts(row()) == listOf("친구 요청", "1") }
        Friends.row(list(requests), "Wedge Shin").findViewById<ImageButton>(R.id.btnDel).performClick()
        // After the other request is refused, no request targets are left on the server.
        Friends.until("answers kept") { Friends.targets(server, "friendRequests", "targetUserNo").isEmpty() }
        Friends.until("rows gone") { Friends.texts(list(requests)).none { it == "Albatross Han" || it == "Wedge Shin" } }
        // the tab's row, its requests handled, still names itself
        Friends.until("requests row handled") { Friends.texts(row()) == listOf("친구 요청", "") }
        // Accepting links 1006; refusing does not link 1009.
        assertTrue(1006 in Friends.targets(server, "friendLinks"))
        assertTrue(1009 !in Friends.targets(server, "friendLinks"))
    }

    @Test
    fun theRequestsScreenCountsAndOpensTheSpecialFriends() {
        // what the friends tab has loaded: the friends, 1002 a linked special account
        Friends.call { UsersManager.getFriendList() }
        // The screen is opened twice and finished each time; the count must read 1 both times, so
        // a second open does not add to the first.
        for (time in 1..2) {
            val requests = open(RequestFriendListActivity::class.java)
            Friends.until("special count, open $time") { requests.findViewById<TextView>(R.id.specialCount)?.text?.toString() == "1" }
            (requests.findViewById<View>(R.id.specialCount).parent as View).performClick()
            assertEquals(SpecialFriendListActivity::class.java.name, shadowOf(requests).nextStartedActivity?.component?.className)
            requests.finish()
        }
    }

    @Test
    fun recommendedFriendsAreRequestedOrDismissed() {
        val recommend = open(RecommendFriendListActivity::class.java)
        listShows(recommend, "Putter Kang")
        Friends.row(list(recommend), "Putter Kang").findViewById<ImageButton>(R.id.btnRequest).performClick()
        Friends.until("request sent") { 1008 in Friends.targets(server, "friendRequests") }
        Friends.row(list(recommend), "Fade Lim").findViewById<ImageButton>(R.id.btnDel).performClick()
        // Only 1008, the one requested, is left among the server's recommendations; the dismissed
        // one is gone.
        Friends.until("recommendation dismissed") { Friends.targets(server, "friendRecommends") == listOf(1008) }
        // Both rows leave the list, the requested one and the dismissed one.
        Friends.until("rows gone") { Friends.texts(list(recommend)).none { it == "Putter Kang" || it == "Fade Lim" } }
    }

    @Test
    fun specialFriendsAreListedLinkedAndLetGo() {
        val special = open(SpecialFriendListActivity::class.java)
        listShows(special, "Pro Hwang")
        assertTrue("Eagle Lee" in Friends.texts(list(special)))
        Friends.row(list(special), "Pro Hwang").findViewById<ImageButton>(R.id.btnAdd).performClick()
        // Linking adds 1021 to friendLinks and the list's header count goes to 2.
        Friends.until("linked") { 1021 in Friends.targets(server, "friendLinks") && "스페셜 친구 2" in Friends.texts(list(special)) }
        // a linked one is let go from his profile, which his row opens
        Friends.row(list(special), "Eagle Lee").performClick()
        // The profile is started from the intent the row's click recorded, so it opens on that
        // friend.
        val profile = Robolectric.buildActivity(ProfileSpecialActivity::class.java, shadowOf(special).nextStartedActivity).setup().get()
        val linked = profile.findViewById<android.view.View>(R.id.btn_friend_already)
        Friends.until("profile") { linked.isShown }
        linked.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Friends.until("unlinked") { 1002 !in Friends.targets(server, "friendLinks") }
    }

    @Test
    fun celebrationsOpenTheGiftPage() {
        val celebrations = open(CelebrationListActivity::class.java)
        listShows(celebrations, "Par Choi")
        Friends.row(list(celebrations), "Eagle Lee").findViewById<ImageButton>(R.id.btnGift).performClick()
        val gift = shadowOf(celebrations).nextStartedActivity
        assertEquals(HybridActivity::class.java.name, gift.component!!.className)
        val page = gift.getSerializableExtra(WebViewInitData::class.java.name) as WebViewInitData
        // The gift page data comes under WebViewInitData's class name, and its address names the
        // friend, 1002.
        assertTrue(page.initUrl, page.initUrl.contains("friendNo=1002"))
    }

    @Test
    fun settingsShowCareersAndKeepTheSyncSwitch() {
        // Server records are seeded before the screen opens: career sharing agreed, and contact
        // sync off in both its number and its Y/N field.
        server.`object`("memberConfigs").add("1001", JsonParser.parseString("{\"userNo\":1001,\"friendCareerAgreement\":1}"))
        server.`object`("configs").add("1001", JsonParser.parseString("{\"userNo\":1001,\"bookSync\":0,\"bookSyncYn\":\"N\"}"))
        Friends.call { UsersManager.getMyCareerInfo() }
        val config = open(FriendManageConfigActivity::class.java)
        Friends.until("career row") { config.findViewById<TextView>(R.id.careerInfo3).text.toString() == "Hangang High School" }
        config.findViewById<SwitchCompat>(R.id.swAutoSync).performClick()
        // Turning the switch on is checked on the server, where bookSync becomes 1, and in the
        // local preference.
        Friends.until("contact sync on") { server.`object`("configs").getAsJsonObject("1001")?.get("bookSync")?.asInt == 1 && PrefConfigGolfFriend.autoSync }
        config.findViewById<android.view.View>(R.id.btnRemove3).performClick()
        // Removing the third career leaves no career record for 1001.
        Friends.until("career removed") { server.list("careers").none { (it as JsonObject).get("userNo").asInt == 1001 } }
    }

    @Test
    fun classmateSettingRegistersASchool() {
        // what the friends tab has loaded: my record (birth year 1987) and my schools
        Friends.call { UsersManager.getFriendList(); UsersManager.getMyCareerInfo() }
        val classmate = Robolectric.buildActivity(ClassmateSettingActivity::class.java,
            Intent().putExtra(ClassmateSettingActivity.SELECTED_CAREER_TYPE, "UNIV")).setup().get()
        val search = classmate.findViewById<AppCompatEditText>(R.id.searchSchool)
        search.setText("h")
        // A single letter is refused with a toast; two or more are needed.
        Friends.until("too short") { ShadowToast.getTextOfLatestToast() == "학교 이름을 2글자 이상 입력해 주세요" }
        search.setText("haeundae")
        listShows(classmate, "Haeundae University", R.id.searchResult)
        Friends.row(list(classmate, R.id.searchResult), "Haeundae University").performClick()
        classmate.findViewById<AppCompatCheckedTextView>(R.id.chkAgreement).performClick()
        classmate.findViewById<AppCompatButton>(R.id.btnSubmit).performClick()
        // entered at 19 by the birth year the app holds
        Friends.until("school saved") { server.list("careers").any { (it as JsonObject).get("careerId").asInt == 402 } }
        // Entry year traced: birth year 1987 + 19 = 2006, stored as a string.
        assertEquals("2006", server.list("careers").map { it as JsonObject }.first { it.get("careerId").asInt == 402 }.get("careerEnterYear").asString)
    }

    @Test
    fun contactSyncOfferedByTheTabRecommendsPeopleInThePhoneBook() {
        // A provider registered under the contacts authority, with READ_CONTACTS granted, gives
        // the sync two numbers to read: a mobile number and a landline.
        Robolectric.setupContentProvider(ContactsStandIn::class.java, ContactsContract.AUTHORITY)
        shadowOf(Friends.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        listOf("Seo Eunji" to "010-2222-3333", "Plumber" to "02-555-0000").forEach { (name, number) ->
            Friends.app.contentResolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name)
                put(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
            })
        }
        // the tab offers the sync while it is off; agreeing starts the sync service
        hostTab()
        // The offer is found by its done button; the wait ends once the latest dialog has one.
        Friends.until("sync offer") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.view_book_sync_auto_btn_done) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.view_book_sync_auto_btn_done).performClick()
        val started = shadowOf(Friends.app).nextStartedService
        assertEquals(GolfFriendSyncService::class.java.name, started.component!!.className)
        // Robolectric only records the started service, so it is built and started by hand with
        // the recorded intent.
        Robolectric.buildService(GolfFriendSyncService::class.java, started).create().startCommand(0, 1)
        // the landline is left out; the mobile number finds Draw Seo, recommended from the address book
        Friends.until("recommended") { UsersManager.recommendFriendList.value?.any { it.userNo == 1011 } == true }
        // Only the mobile number reaches the server, one entry under 1001, and it matches user
        // 1011, who is then recommended.
        assertEquals(1, server.`object`("bookSync").getAsJsonArray("1001").size())
    }
}
