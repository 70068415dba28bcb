package com.calvoto.android.connect.home

import com.calvoto.android.connect.ConnectTestHost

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
import com.calvoto.android.connect.data.model.MoimRoundSetupInfo
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.ui.course.ConnectCourseSelectActivity
import com.calvoto.android.connect.ui.creation.ConnectFieldRoundCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectMoimCreateActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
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

/** Connect's creation and management screens against the stand-in server, signed in as golfer1. */
@RunWith(RobolectricTestRunner::class)
class ConnectHomeJobsTest {
    private lateinit var host: ConnectTestHost
    private val app get() = host.app
    private val server get() = host.server

    @Before
    fun setUp() {
        host = ConnectTestHost()
        host.logIn()
    }

    @After
    fun tearDown() = server.stop()

    private fun await(done: () -> Boolean) = host.await(done)

    private fun Activity.text(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    @Test
    fun aFieldRoundOfAMoimIsCreatedAndAShortTitleIsRefused() {
        val intent = ConnectFieldRoundCreateActivity.newIntent(app, MoimRoundSetupInfo(9, 12, false))
        val screen = Robolectric.buildActivity(ConnectFieldRoundCreateActivity::class.java, intent).setup().get()
        // one of the server's two default images is picked for the round
        await { screen.viewmodel.defaultImageList?.size == 2 && screen.viewmodel.requestCreateBody.thumbnailUrl != null }
        assertEquals("12", screen.findViewById<TextView>(AppResources.Id.inputMemberCount).text.toString())
        screen.text(AppResources.Id.inputTitle, "A")
        screen.text(AppResources.Id.inputCC, "Lakeside CC")
        screen.viewmodel.selectedDateTime.value = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }

        screen.findViewById<View>(AppResources.Id.btnCreate).performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("최소 2자"))
        assertEquals(0, server.list("connectFieldRounds").size())

        screen.text(AppResources.Id.inputTitle, "Sunday Field")
        screen.findViewById<View>(AppResources.Id.btnCreate).performClick()
        await { screen.isFinishing }
        val round = server.list("connectFieldRounds")[0].asJsonObject
        assertEquals("Sunday Field", round["title"].asString)
        assertEquals("Lakeside CC", round["ccName"].asString)
        assertEquals(9, round["parentConnectNo"].asInt)
        assertEquals(12, round["limitCount"].asInt)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aNetworkRoundIsCreatedOnARandomCourseAndAForbiddenTitleIsRefused() {
        val screen = Robolectric.buildActivity(ConnectCreateActivity::class.java, ConnectCreateActivity.newIntent(app)).setup().get()
        val form = screen.createFragment
        await { form.viewmodel.inputImage.value?.startsWith("http") == true && form.viewmodel.courseList != null }
        fun title(value: String) = screen.findViewById<TextView>(AppResources.Id.inputTitle).run {
            requestFocus(); text = value; clearFocus()
        }
        title("badword round")
        await { ShadowToast.getTextOfLatestToast() == "사용할 수 없는 문구가 포함되어 있습니다." }
        assertTrue(!screen.findViewById<View>(AppResources.Id.btnCreateNetply).isEnabled)

        title("Saturday Tee")
        screen.findViewById<View>(AppResources.Id.btnRandomCC).performClick()
        form.viewmodel.inputRoundDate.value = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        await { form.viewmodel.inputCourse.value != null && screen.findViewById<View>(AppResources.Id.btnCreateNetply).isEnabled }
        screen.findViewById<View>(AppResources.Id.btnCreateNetply).performClick()
        await { screen.isFinishing }
        val round = server.list("connectNetworkRounds")[0].asJsonObject
        assertEquals("Saturday Tee", round["info"].asJsonObject["title"].asString)
        assertEquals(301, round["roundSettings"].asJsonObject["ciCode"].asInt)
        assertEquals(listOf(1001), round["userNos"].asJsonArray.map { it.asInt })
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ConnectCoverActivity::class.java.name, opened.component!!.className)
        // the new round's cover reads its detail from the server
        val cover = Robolectric.buildActivity(ConnectCoverActivity::class.java, opened).setup().get()
        val detail = androidx.lifecycle.ViewModelProvider(cover)[com.calvoto.android.connect.viewmodel.ViewModelConnectCover::class.java]
        await { detail.connectCommon.value?.title == "Saturday Tee" }
        assertEquals("Lakeside CC", detail.connectCommon.value!!.round!!.info!!.ccName)
    }

    @Test
    fun theCourseSearchListsTheServersCoursesFiltersByNameAndAsksBeforeAStoreOnlyCourse() {
        val controller = Robolectric.buildActivity(ConnectCourseSelectActivity::class.java,
            ConnectCourseSelectActivity.newIntent(app)).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(AppResources.Id.listview)
        await { list.adapter?.itemCount == 2 }

        screen.findViewById<AppCompatEditText>(AppResources.Id.searchInput).setText("Pine")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        await { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        list.getChildAt(0).performClick()

        // Pine Hills plays on TWOVISION only: the dialog asks first, cancelling keeps the list open
        val dialog = { screen.supportFragmentManager.findFragmentByTag(ConnectDialog::class.java.name) as? ConnectDialog }
        await { dialog()?.view != null }
        dialog()!!.requireView().findViewById<View>(AppResources.Id.btnCancel).performClick()
        await { dialog() == null }
        assertTrue(!screen.isFinishing)

        list.getChildAt(0).performClick()
        await { dialog()?.view != null }
        dialog()!!.requireView().findViewById<View>(AppResources.Id.btnConfirm).performClick()
        await { screen.isFinishing }
        val chosen = shadowOf(screen).resultIntent.getSerializableExtra(ConnectCourseSelectActivity.KEY_REUSLT_COURSE) as CourseInfoRes
        assertEquals(302, chosen.ciCode)
    }

    @Test
    fun aMoimIsCreatedWithTheDefaultImageAndEmblemAndAForbiddenTitleIsRefused() {
        val screen = Robolectric.buildActivity(ConnectMoimCreateActivity::class.java, ConnectMoimCreateActivity.newIntent(app)).setup().get()
        val body = screen.viewmodel.requestCreateBody
        await { body.thumbnailUrl?.startsWith("http") == true && body.emblemUrl?.startsWith("http") == true }
        screen.text(AppResources.Id.moimTitle, "badword club")
        screen.text(AppResources.Id.moimDesc, "Weekend rounds for everyone")
        screen.findViewById<View>(AppResources.Id.bottomButton).performClick()
        await { ShadowToast.getTextOfLatestToast() == "사용할 수 없는 문구가 포함되어 있습니다." }
        assertEquals(0, server.list("connectNewClubs").size())

        screen.text(AppResources.Id.moimTitle, "Weekend Club")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        screen.findViewById<View>(AppResources.Id.bottomButton).performClick()
        await { screen.isFinishing }
        val club = server.list("connectNewClubs")[0].asJsonObject
        assertEquals("Weekend Club", club["title"].asString)
        assertEquals(body.emblemUrl, club["emblemUrl"].asString)
        assertEquals(ConnectCoverActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun memberManagementShowsTheMoimsMembersBySectionAndClosesWithoutAMoim() {
        val screen = Robolectric.buildActivity(ConnectMemberManageActivity::class.java,
            ConnectMemberManageActivity.newIntent(app, 9)).setup().get()
        val sections = (screen.findViewById<RecyclerView>(AppResources.Id.listview).adapter as ConcatAdapter).adapters
        // join standby, new, deactive, active; a section with members has a header row
        await { sections[0].itemCount == 2 && sections[3].itemCount == 3 }
        assertEquals(0, sections[1].itemCount + sections[2].itemCount)

        val none = Robolectric.buildActivity(ConnectMemberManageActivity::class.java,
            ConnectMemberManageActivity.newIntent(app, 0)).setup().get()
        assertTrue(none.isFinishing)
    }
}
