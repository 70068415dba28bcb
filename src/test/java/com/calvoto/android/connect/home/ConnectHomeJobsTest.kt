/*
 * Drives Connect's creation and management screens end to end under Robolectric, against the
 * server that a fresh test host starts and signs in to before each test and that is stopped after
 * it. Each test opens an activity through its newIntent, fills fields by setting text or
 * view-model values, clicks views, and waits on conditions through the host's await, because the
 * screens load from the server asynchronously. Results are checked on two sides: on the screen
 * (toasts, visibility, finishing, result code, the next started activity) and in the records the
 * server keeps under named lists and objects. Where rows must exist to be clicked, RecyclerViews
 * are measured and laid out by hand at a fixed pixel size.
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
import com.calvoto.android.connect.ui.views.dialog.RoundSettingInfoDialog
import com.calvoto.android.connect.ui.views.dialog.TeamMemberCountDialog
import com.calvoto.android.connect.ui.views.dialog.PasswordInputDialog
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import android.widget.RadioButton
import com.calvoto.android.connect.ui.views.dialog.NewConnectSelectDialog
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.main.ConnectMainActivity
import com.calvoto.android.connect.ui.main.home.ConnectHomeFragment
import com.calvoto.android.connect.ui.main.home.view.ConnectMainMyConnectView
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import org.robolectric.shadows.ShadowDialog
import com.calvoto.gzauthlib.Auth
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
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
    /**
     * A new host is made in setUp for every test, and app and server are getters rather than
     * stored values, so they always read the current test's host and never one left from an
     * earlier test.
     */
    private lateinit var host: ConnectTestHost
    private val app get() = host.app
    private val server get() = host.server

    @Before
    fun setUp() {
        // The host must exist before logIn is called on it, and logIn runs before any screen is
        // built, so every screen opens signed in.
        host = ConnectTestHost()
        host.logIn()
    }

    /**
     * Stopping the server after each test lets the next test's host start its own server with
     * fresh data, so records written here (new rounds, moims, member changes) do not leak into
     * other tests.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * Every check that depends on a server reply or posted main-thread work goes through this,
     * handing the condition lambda to the host's await; the lambda is evaluated again each time,
     * so it must look things up afresh rather than capture views that may be replaced.
     */
    private fun await(done: () -> Boolean) = host.await(done)

    /**
     * Sets a field's text directly without moving focus, unlike the enter and title helpers
     * further down, which focus and clear focus so that checks tied to leaving a field run.
     */
    private fun Activity.text(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    @Test
    fun aFieldRoundOfAMoimIsCreatedAndAShortTitleIsRefused() {
        // The setup info carries the moim number 9 and the member limit 12; later assertions show
        // 9 arriving on the server as parentConnectNo, and 12 both prefilling the member-count
        // field and arriving as limitCount.
        val intent = ConnectFieldRoundCreateActivity.newIntent(app, MoimRoundSetupInfo(9, 12, false))
        val screen = Robolectric.buildActivity(ConnectFieldRoundCreateActivity::class.java, intent).setup().get()
        // one of the server's two default images is picked for the round
        await { screen.viewmodel.defaultImageList?.size == 2 && screen.viewmodel.requestCreateBody.thumbnailUrl != null }
        // The member-count field already shows the limit from the setup info, before anything is
        // typed.
        assertEquals("12", screen.findViewById<TextView>(AppResources.Id.inputMemberCount).text.toString())
        // A one-letter title, so that the first create is refused by the minimum-length check.
        screen.text(AppResources.Id.inputTitle, "A")
        screen.text(AppResources.Id.inputCC, "Lakeside CC")
        // The round date is put on the view model directly, three days from now, instead of
        // through a date picker.
        screen.viewmodel.selectedDateTime.value = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }

        screen.findViewById<View>(AppResources.Id.btnCreate).performClick()
        // The refusal shows up as a toast that starts with the minimum-length wording, and the
        // server's list of field rounds is still empty, so no create request went out.
        await { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("최소 2자"))
        assertEquals(0, server.list("connectFieldRounds").size())

        // With a longer title, the same button creates the round; finishing the activity is the
        // sign that the create call has come back.
        screen.text(AppResources.Id.inputTitle, "Sunday Field")
        screen.findViewById<View>(AppResources.Id.btnCreate).performClick()
        await { screen.isFinishing }
        // The list was empty before this create, so element 0 is the round that was just made.
        val round = server.list("connectFieldRounds")[0].asJsonObject
        assertEquals("Sunday Field", round["title"].asString)
        assertEquals("Lakeside CC", round["ccName"].asString)
        assertEquals(9, round["parentConnectNo"].asInt)
        assertEquals(12, round["limitCount"].asInt)
        // The screen hands RESULT_OK back to whichever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aFieldRoundScreenOpensWhenTheServerHasNoDefaultImage() {
        // The server's default images are replaced with an empty array before the screen opens, so
        // the image request returns nothing.
        server.data().add("connectDefaultImages", com.google.gson.JsonArray())
        val intent = ConnectFieldRoundCreateActivity.newIntent(app, MoimRoundSetupInfo(9, 12, false))
        val screen = Robolectric.buildActivity(ConnectFieldRoundCreateActivity::class.java, intent).setup().get()
        // nothing to pick from: no image is chosen and the screen stays
        await { screen.viewmodel.defaultImageList?.isEmpty() == true }
        // With an empty list there is no image to pick from, so the request body keeps a null
        // thumbnail.
        assertEquals(null, screen.viewmodel.requestCreateBody.thumbnailUrl)
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun aFieldRoundIsCreatedFromTheMoimRoomsRoundButton() {
        // Reads moim 9's detail synchronously through the same API object that the app uses; the
        // !! fails the test at once if the body is null.
        val moim = ConnectService.apiConnect.connectDetail(9).execute().body()!!
        val room = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.newIntent(app, moim)).setup().get()
        val menu = room.findViewById<RecyclerView>(AppResources.Id.naviListView)
        // Each call measures and lays out the side menu at 720 by 1280, because RecyclerView rows
        // exist only after layout, then looks up the round button, which may still be null while
        // the menu loads.
        val roundButton = {
            menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            menu.layout(0, 0, 720, 1280)
            menu.findViewById<TextView>(AppResources.Id.naviBtnRound)
        }
        // The button is ready once its label reads the round-creation wording, which only appears
        // after the menu has loaded.
        await { roundButton()?.text?.toString() == "라운드 개설" }
        roundButton()!!.performClick()
        // The bottom sheet is looked up by its class-name tag; the lambda returns null until the
        // fragment has a view.
        val sheet = { room.supportFragmentManager.findFragmentByTag(NewConnectSelectDialog::class.java.name)?.view }
        await { sheet() != null }
        // a moim's rounds, no moim to make
        assertEquals(View.GONE, sheet()!!.findViewById<View>(AppResources.Id.moim).visibility)
        // Chooses a field round from the sheet, which starts the field-round form.
        sheet()!!.findViewById<View>(AppResources.Id.roundField).performClick()

        // The form is built from the intent that the room actually started, so whatever the room
        // put into that intent (here, the parent moim) is what the form receives.
        val screen = Robolectric.buildActivity(ConnectFieldRoundCreateActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        await { screen.viewmodel.requestCreateBody.thumbnailUrl != null }
        screen.text(AppResources.Id.inputTitle, "Club Field Day 2")
        screen.text(AppResources.Id.inputCC, "Lakeside CC")
        screen.viewmodel.selectedDateTime.value = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        screen.findViewById<View>(AppResources.Id.btnCreate).performClick()
        await { screen.isFinishing }
        val round = server.list("connectFieldRounds")[0].asJsonObject
        assertEquals("Club Field Day 2", round["title"].asString)
        // parentConnectNo 9 shows that the moim number travelled from the room, through the sheet
        // and the intent, into the create request.
        assertEquals(9, round["parentConnectNo"].asInt)
    }

    @Test
    fun aNetworkRoundIsCreatedOnARandomCourseAndAForbiddenTitleIsRefused() {
        val screen = Robolectric.buildActivity(ConnectCreateActivity::class.java, ConnectCreateActivity.newIntent(app)).setup().get()
        // The form lives in a fragment of the create activity, so fields are found on the activity
        // but state is read from the fragment's view model.
        val form = screen.createFragment
        // Both the default image URL and the course list come from the server, and the
        // random-course button further down needs the course list to be present.
        await { form.viewmodel.inputImage.value?.startsWith("http") == true && form.viewmodel.courseList != null }
        // Focuses the field, sets the text, then clears focus, so that the title check tied to
        // leaving the field runs on the value.
        fun title(value: String) = screen.findViewById<TextView>(AppResources.Id.inputTitle).run {
            requestFocus(); text = value; clearFocus()
        }
        // The title contains a word the server's word filter rejects.
        title("badword round")
        await { ShadowToast.getTextOfLatestToast() == "사용할 수 없는 문구가 포함되어 있습니다." }
        // While the title is refused, the create button stays disabled.
        assertTrue(!screen.findViewById<View>(AppResources.Id.btnCreateNetply).isEnabled)

        title("Saturday Tee")
        // The random-course button picks from the loaded course list; the server record below
        // shows ciCode 301 was chosen.
        screen.findViewById<View>(AppResources.Id.btnRandomCC).performClick()
        form.viewmodel.inputRoundDate.value = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        // The button enables only once a course is set on the view model and the title passes, so
        // both are awaited together.
        await { form.viewmodel.inputCourse.value != null && screen.findViewById<View>(AppResources.Id.btnCreateNetply).isEnabled }
        screen.findViewById<View>(AppResources.Id.btnCreateNetply).performClick()
        await { screen.isFinishing }
        val round = server.list("connectNetworkRounds")[0].asJsonObject
        assertEquals("Saturday Tee", round["info"].asJsonObject["title"].asString)
        assertEquals(301, round["roundSettings"].asJsonObject["ciCode"].asInt)
        // The new round's member list holds only user 1001, the signed-in user who made it.
        assertEquals(listOf(1001), round["userNos"].asJsonArray.map { it.asInt })
        // After creating, the screen starts the new round's cover, and its intent is used to open
        // that cover here.
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ConnectCoverActivity::class.java.name, opened.component!!.className)
        // the new round's cover reads its detail from the server
        val cover = Robolectric.buildActivity(ConnectCoverActivity::class.java, opened).setup().get()
        // ViewModelProvider on the cover returns the instance stored for that activity under the
        // class's default key, so this is the view model the cover fills from the server.
        val detail = androidx.lifecycle.ViewModelProvider(cover)[com.calvoto.android.connect.viewmodel.ViewModelConnectCover::class.java]
        await { detail.connectCommon.value?.title == "Saturday Tee" }
        assertEquals("Lakeside CC", detail.connectCommon.value!!.round!!.info!!.ccName)
    }

    @Test
    fun theRoundSettingsGuideShownWhileTheScreenIsRecreatedLeavesAScreenThatShowsItAgain() {
        // The controller is kept rather than the activity, because recreate replaces the activity;
        // every lookup afterwards goes through controller.get() to reach the current one.
        val controller = Robolectric.buildActivity(ConnectCreateActivity::class.java, ConnectCreateActivity.newIntent(app)).setup()
        // The guide is registered in the form fragment's child manager under ConnectDialog's tag;
        // the safe cast yields null while it is absent or of another type.
        val guide = { controller.get().createFragment.childFragmentManager.findFragmentByTag(ConnectDialog::class.java.name) as? RoundSettingInfoDialog }
        controller.get().findViewById<View>(AppResources.Id.btnSettingDetailView).performClick()
        await { guide()?.view != null }
        // the phone turns: the screen and its fragments are made again from their saved state
        controller.recreate()
        // After recreation the new screen's button opens the guide again, and it shows its title
        // and has its normal preset ticked.
        controller.get().findViewById<View>(AppResources.Id.btnSettingDetailView).performClick()
        await { guide()?.view != null }
        assertEquals("라운드설정 안내", guide()!!.requireView().findViewById<TextView>(AppResources.Id.dialogTitle).text.toString())
        assertTrue(guide()!!.requireView().findViewById<RadioButton>(AppResources.Id.presetNormal).isChecked)
    }

    @Test
    fun theTeamSizeAndPasswordAskedWhileTheCreateScreenIsRecreatedAreAskedAgainByTheNewScreen() {
        // Lookups go through controller.get() on each call, because the activity and its fragments
        // change when the screen is recreated.
        val controller = Robolectric.buildActivity(ConnectCreateActivity::class.java, ConnectCreateActivity.newIntent(app)).setup()
        val dialogs = { controller.get().createFragment.childFragmentManager.fragments }
        // a team play type asks for the team's size
        controller.get().createFragment.viewmodel.inputPlayType.value = RoundSettingDataset.PlayType_Team
        // singleOrNull keeps the check strict: two team-size dialogs at once would count as none.
        await { dialogs().filterIsInstance<TeamMemberCountDialog>().singleOrNull()?.view != null }
        // the phone turns: the screen and its fragments are made again from their saved state
        controller.recreate()
        // After recreation exactly one team-size dialog is shown again by the new screen's
        // fragment.
        val size = { dialogs().filterIsInstance<TeamMemberCountDialog>().singleOrNull() }
        await { size()?.view != null }
        // One tap on minus and then confirm leaves the view model's team size at 2.
        size()!!.requireView().findViewById<View>(AppResources.Id.btnMinus).performClick()
        size()!!.requireView().findViewById<View>(AppResources.Id.btnConfirm).performClick()
        await { controller.get().createFragment.viewmodel.inputTeamMemberCount.value == 2 }

        // The password field opens a password dialog when clicked.
        controller.get().findViewById<View>(AppResources.Id.inputPw).performClick()
        await { dialogs().filterIsInstance<PasswordInputDialog>().singleOrNull()?.view != null }
        // Advances the main looper's clock by 300 ms so that work the dialog posts with a delay
        // after showing has run before the screen turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        controller.recreate()
        // After this recreation no password dialog is left in the new fragment's child manager,
        // yet clicking the field opens one again.
        assertEquals(emptyList<PasswordInputDialog>(), dialogs().filterIsInstance<PasswordInputDialog>())
        controller.get().findViewById<View>(AppResources.Id.inputPw).performClick()
        await { dialogs().filterIsInstance<PasswordInputDialog>().singleOrNull()?.view != null }
    }

    @Test
    fun theCourseSearchListsTheServersCoursesFiltersByNameAndAsksBeforeAStoreOnlyCourse() {
        val controller = Robolectric.buildActivity(ConnectCourseSelectActivity::class.java,
            ConnectCourseSelectActivity.newIntent(app)).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(AppResources.Id.listview)
        // The server offers two courses, so the unfiltered list has two rows.
        await { list.adapter?.itemCount == 2 }

        screen.findViewById<AppCompatEditText>(AppResources.Id.searchInput).setText("Pine")
        // Advancing the main looper's clock by 600 ms lets any work the search posts with a delay
        // run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Only one course name contains the typed word, so one row remains.
        await { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        // After filtering, child 0 is the only row left; clicking it opens a confirmation dialog
        // rather than choosing at once.
        list.getChildAt(0).performClick()

        // Pine Hills plays on TWOVISION only: the dialog asks first, cancelling keeps the list open
        val dialog = { screen.supportFragmentManager.findFragmentByTag(ConnectDialog::class.java.name) as? ConnectDialog }
        await { dialog()?.view != null }
        dialog()!!.requireView().findViewById<View>(AppResources.Id.btnCancel).performClick()
        // Cancelling removes the dialog from the fragment manager and the screen stays open with
        // its list.
        await { dialog() == null }
        assertTrue(!screen.isFinishing)

        list.getChildAt(0).performClick()
        await { dialog()?.view != null }
        // Confirming ends the screen with the chosen course in its result.
        dialog()!!.requireView().findViewById<View>(AppResources.Id.btnConfirm).performClick()
        await { screen.isFinishing }
        // The course comes back as a serializable extra under the screen's result key.
        val chosen = shadowOf(screen).resultIntent.getSerializableExtra(ConnectCourseSelectActivity.KEY_REUSLT_COURSE) as CourseInfoRes
        // ciCode 302 is the course named in the filter, distinct from the 301 that the random pick
        // chose in another test.
        assertEquals(302, chosen.ciCode)
    }

    @Test
    fun aMoimIsCreatedWithTheDefaultImageAndEmblemAndAForbiddenTitleIsRefused() {
        val screen = Robolectric.buildActivity(ConnectMoimCreateActivity::class.java, ConnectMoimCreateActivity.newIntent(app)).setup().get()
        // The request body object is held once here and read again later, so the test can compare
        // the emblem that was sent with the one the form picked.
        val body = screen.viewmodel.requestCreateBody
        // Both the default cover image and the default emblem are filled from the server before
        // anything is typed.
        await { body.thumbnailUrl?.startsWith("http") == true && body.emblemUrl?.startsWith("http") == true }
        // each field is checked as it is left; 만들기 is enabled once both pass
        fun enter(id: Int, value: String) = screen.findViewById<TextView>(id).run { requestFocus(); text = value; clearFocus() }
        // The bottom button is the moim's create button; its enabled state reflects whether both
        // fields have passed.
        val create = screen.findViewById<View>(AppResources.Id.bottomButton)
        enter(AppResources.Id.moimTitle, "badword club")
        await { ShadowToast.getTextOfLatestToast() == "사용할 수 없는 문구가 포함되어 있습니다." }
        // A description that is too short brings a toast that starts with the ten-character
        // minimum wording.
        enter(AppResources.Id.moimDesc, "Too short")
        await { ShadowToast.getTextOfLatestToast().startsWith("최소 10자") }
        // Changing the title to an allowed one sets verifyTitle, but the button stays disabled
        // because the description still fails.
        enter(AppResources.Id.moimTitle, "Weekend Club")
        await { screen.viewmodel.verifyTitle.value == true }
        assertTrue(!create.isEnabled)

        enter(AppResources.Id.moimDesc, "Weekend rounds for everyone")
        // a picked nickname rule looks other than one not picked
        val look = { id: Int -> screen.findViewById<View>(id).background?.current?.constantState }
        screen.findViewById<View>(AppResources.Id.nickCondLocation).performClick()
        assertTrue(look(AppResources.Id.nickCondLocation) != look(AppResources.Id.nickCondName))
        await { create.isEnabled }
        // 만들기 lies at the foot of the window, below the fields that scroll
        assertTrue(IntArray(2).also { create.getLocationInWindow(it) }[1] + create.height in screen.window.decorView.height - 120..screen.window.decorView.height)
        create.performClick()
        await { screen.isFinishing }
        // The new moim is the first record in the server's list of new clubs.
        val club = server.list("connectNewClubs")[0].asJsonObject
        assertEquals("Weekend Club", club["title"].asString)
        // The emblem sent equals the default emblem that the form had put in its body.
        assertEquals(body.emblemUrl, club["emblemUrl"].asString)
        assertEquals(ConnectCoverActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // it is one of my moims
        assertEquals("Weekend Club", ConnectService.apiConnect.myMoimList(0, 20).execute().body()!!.list.last().title)
    }

    @Test
    fun connectsHomeShowsACardForEachOfTheUsersRounds() {
        val screen = Robolectric.buildActivity(ConnectMainActivity::class.java, ConnectMainActivity.newIntent(app)).setup().get()
        // Looks through the activity's fragments and their child fragments for the home fragment,
        // measures its list 20000 pixels tall so that every row is laid out, takes the first
        // my-connect row, and returns the pages inside its ViewPager2, whose child 0 is the
        // pager's internal RecyclerView; any missing step gives an empty list.
        val cards = {
            val home = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
                .filterIsInstance<ConnectHomeFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(AppResources.Id.listview)
            home?.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            home?.layout(0, 0, 720, 20000)
            val view = home?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ConnectMainMyConnectView>().firstOrNull() }
            val pages = view?.findViewById<ViewPager2>(AppResources.Id.viewpager)?.getChildAt(0) as? RecyclerView
            pages?.let { p -> (0 until p.childCount).map { p.getChildAt(it) } } ?: emptyList()
        }
        // The member view's parent is returned, since that container is the view whose visibility
        // is checked.
        val slot = { card: View, id: Int -> card.findViewById<View>(id).parent as View }
        // Saturday Netplay has two members, Night Round and Gangnam Local Ranking three: the first's empty third slot hides once its channel is read
        await { cards().size == 3 && slot(cards()[0], AppResources.Id.joinMember2).visibility == View.GONE }
        // The cards follow the order of the user's rounds, and all three are visible.
        assertEquals(listOf("Saturday Netplay", "Night Round", "Gangnam Local Ranking"), cards().map { it.findViewById<TextView>(AppResources.Id.connectTitle).text.toString() })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), cards().map { it.visibility })
        // The second card has three members, so its third slot stays visible.
        assertEquals(View.VISIBLE, slot(cards()[1], AppResources.Id.joinMember2).visibility)
    }

    @Test
    fun membersAreApprovedMadeStaffAndExpelledFromTheMoimsSettings() {
        // The same API call the screens use fetches moim 9 to hand to the settings screen.
        val moim = ConnectService.apiConnect.connectDetail(9).execute().body()!!
        // The create screen opened with an existing moim and false serves as that moim's settings
        // screen.
        val settings = Robolectric.buildActivity(ConnectMoimCreateActivity::class.java,
            ConnectMoimCreateActivity.newIntent(app, moim, false)).setup().get()
        // The member-management action view is read from the toolbar's menu and is null until the
        // menu item exists.
        val action = { settings.findViewById<Toolbar>(AppResources.Id.toolbar).menu.findItem(AppResources.Id.btnManageMember)?.actionView }
        // one member waits for approval: the menu's dot shows
        await { action()?.findViewById<View>(AppResources.Id.newDot)?.visibility == View.VISIBLE }
        // Clicking the action view starts the member-management screen, which is built below from
        // the started intent.
        action()!!.performClick()
        val screen = Robolectric.buildActivity(ConnectMemberManageActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(AppResources.Id.listview)
        // The list's ConcatAdapter holds one adapter per section, in the order join standby, new,
        // deactive, active, so each section's row count can be read separately.
        val sections = (list.adapter as ConcatAdapter).adapters
        // Reads moim 9's member records straight from the server's object, afresh on each call.
        val members = { server.`object`("connectMoimMembers").getAsJsonArray("9").map { it.asJsonObject } }
        // Lays out the list, finds the first row whose nickname starts with the given text, opens
        // its menu with the down icon, waits for the list dialog and clicks the option at the
        // given index.
        fun tap(nickName: String, option: Int) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 720, 1280)
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(AppResources.Id.nickName)?.text?.startsWith(nickName) == true }
                .findViewById<View>(AppResources.Id.icoDown).performClick()
            val dialog = { ShadowDialog.getLatestDialog() as? AlertDialog }
            await { dialog()?.isShowing == true }
            dialog()!!.listView.performItemClick(null, option, option.toLong())
        }
        // the moim's member count (home, search, its room's title) and its room's members, the one waiting not among them
        val counts = { ConnectService.apiConnect.connectDetail(9).execute().body()!!.joinCount to ConnectService.apiConnect.memberList(9).execute().body()!!.size }
        // The standby section has 2 rows, a header plus the one waiting member, while the counts
        // are 2 and 2 because the waiting member is not yet counted.
        await { sections[0].itemCount == 2 }
        assertEquals(2 to 2, counts())

        // Option 0 approves the waiting member, user 1004.
        tap("Par Choi", 0) // 가입 승인
        await { sections[1].itemCount == 2 }
        // Approval sets user 1004's activeType to 1 on the server, and both counts rise from 2 to
        // 3.
        assertEquals(1, members().single { it["userNo"].asInt == 1004 }["activeType"].asInt)
        assertEquals(3 to 3, counts())
        // Option 1 makes the same member staff, which the server records as role 2.
        tap("Par Choi", 1) // 운영진
        await { members().single { it["userNo"].asInt == 1004 }["role"].asInt == 2 }
        // Option 2 expels user 1002, which removes that record from the server's member list.
        tap("Eagle Lee", 2) // 강퇴하기
        await { members().none { it["userNo"].asInt == 1002 } }
        // The active section goes back to a header and one member, and both counts drop back to 2.
        await { sections[3].itemCount == 2 }
        assertEquals(2 to 2, counts())
    }

    @Test
    fun memberManagementShowsTheMoimsMembersBySectionAndClosesWithoutAMoim() {
        // Opens member management with the moim number alone rather than with a moim object.
        val screen = Robolectric.buildActivity(ConnectMemberManageActivity::class.java,
            ConnectMemberManageActivity.newIntent(app, 9)).setup().get()
        val sections = (screen.findViewById<RecyclerView>(AppResources.Id.listview).adapter as ConcatAdapter).adapters
        // join standby, new, deactive, active; a section with members has a header row
        await { sections[0].itemCount == 2 && sections[3].itemCount == 3 }
        // Both the new and the deactive sections are empty, with no header row.
        assertEquals(0, sections[1].itemCount + sections[2].itemCount)

        val none = Robolectric.buildActivity(ConnectMemberManageActivity::class.java,
            ConnectMemberManageActivity.newIntent(app, 0)).setup().get()
        assertTrue(none.isFinishing)
    }
}
