package com.calvoto.android.friends

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.provider.ContactsContract
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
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
import com.calvoto.android.service.GolfFriendSyncService
import com.calvoto.android.ui.friend.celebration.CelebrationListActivity
import com.calvoto.android.ui.friend.classmate.ClassmateSettingActivity
import com.calvoto.android.ui.friend.config.FriendManageConfigActivity
import com.calvoto.android.ui.friend.main.FriendRootTabFragment
import com.calvoto.android.ui.friend.recommend.RecommendFriendListActivity
import com.calvoto.android.ui.friend.request.RequestFriendListActivity
import com.calvoto.android.ui.friend.search.SearchUsersActivity
import com.calvoto.android.ui.friend.special.SpecialFriendListActivity
import com.calvoto.android.viewmodel.ViewModelRankFriendList
import com.calvoto.android.viewmodel.ViewModelRankFriendList.RankFilter
import com.calvoto.ultronmodule.WebViewInitData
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
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The golf friends jobs, each from the screen that offers it, against the stand-in back end (golfer1 = 1001). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FriendsJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = Friends.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun <T : android.app.Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun list(activity: android.app.Activity, id: Int = R.id.rv) = activity.findViewById<RecyclerView>(id)

    private fun listShows(activity: android.app.Activity, text: String, id: Int = R.id.rv) =
        Friends.until(text) { text in Friends.texts(list(activity, id)) }

    private fun hostTab(): FriendsHostActivity =
        open(FriendsHostActivity::class.java).also { it.show(FriendRootTabFragment()) }

    @Test
    fun rankingsOrderFriendsAndFilterCompanions() {
        val host = hostTab()
        val ranks = ViewModelProvider(host)[ViewModelRankFriendList::class.java]
        Friends.until("score ranking") { ranks.filteredScoreRank.value?.size == 3 }
        // my row first, then the ranked rows: 78 before 85; 1005 has no score
        assertEquals(listOf(1001, 1001, 1004), ranks.filteredScoreRank.value!!.map { it.second.userNo })
        assertEquals(listOf(1, 2), ranks.filteredGhandyRank.value!!.drop(1).map { it.first })
        assertEquals(listOf(1001, 1004), ranks.filteredNearRank.value!!.drop(1).map { it.second.userNo })
        ranks.filterScore = RankFilter.SCHOOL_HIGH
        Friends.until("school filter") { ranks.filteredScoreRank.value?.size == 2 }
    }

    @Test
    fun searchFindsUsersAndKeepsRecentOnes() {
        val search = open(SearchUsersActivity::class.java)
        search.findViewById<TextView>(R.id.btnSearchUserWithSchool).performClick()
        assertEquals("검색어를 입력해 주세요", ShadowToast.getTextOfLatestToast())
        search.findViewById<EditText>(R.id.search).setText("lee")
        listShows(search, "Eagle Lee", R.id.rvSearchResult)
        Friends.row(list(search, R.id.rvSearchResult), "Eagle Lee").performClick()
        Friends.until("recent search") { PrefSearch.searchHistorys.list.any { it.member.userNo == 1002 } }
    }
}
