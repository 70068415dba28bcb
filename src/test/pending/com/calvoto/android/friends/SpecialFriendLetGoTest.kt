// Waits for the profile part's stand-in fix (tprofile c994ba4: ProfilePart answers @ResultKey calls unwrapped),
// since ProfileSpecialActivity reads the profile through ApiClientFactory; then move to src/test/java.
package com.calvoto.android.friends

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.profile.activity.ProfileSpecialActivity
import com.calvoto.android.ui.friend.special.SpecialFriendListActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** Job 6, the remove step: a linked special friend is let go from his profile, which his row opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class SpecialFriendLetGoTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = Friends.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aLinkedSpecialFriendIsLetGo() {
        val special = Robolectric.buildActivity(SpecialFriendListActivity::class.java).setup().get()
        val list = special.findViewById<RecyclerView>(R.id.rv)
        Friends.until("Eagle Lee") { "Eagle Lee" in Friends.texts(list) }
        Friends.row(list, "Eagle Lee").performClick()
        val profile = Robolectric.buildActivity(ProfileSpecialActivity::class.java, shadowOf(special).nextStartedActivity).setup().get()
        val linked = profile.findViewById<View>(R.id.btn_friend_already)
        Friends.until("profile") { linked.isShown }
        linked.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Friends.until("unlinked") { 1002 !in Friends.targets(server, "friendLinks") }
    }
}
