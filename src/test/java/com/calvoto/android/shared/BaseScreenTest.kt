/*
 * Checks BaseActivity2's toolbar handling on a small activity built by Robolectric. ToolbarScreen
 * sets a Material theme without an action bar, creates its own Toolbar and passes it to setToolbar
 * with a title. The test adds two action buttons, checks that they appear as menu items and
 * respond to clicks, clears them, and then sends the home item to make the screen finish.
 */
package com.calvoto.android.shared

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.calvoto.android.common.view.ActionView
import com.calvoto.android.common.view.BaseActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class BaseScreenTest {

    class ToolbarScreen : BaseActivity2() {
        lateinit var toolbar: Toolbar
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so the window has no action bar of its own,
            // and the Toolbar can become the support action bar whose title the test reads.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            toolbar = Toolbar(this)
            setContentView(LinearLayout(this).apply { addView(toolbar) })
            setToolbar(toolbar, "Settings", false)
        }
    }

    @Test
    fun toolbarButtonsShowInTheMenuAndTheArrowGoesBack() {
        val activity = Robolectric.buildActivity(ToolbarScreen::class.java).setup().get()
        var sent = 0
        val send: ActionView = activity.addActionBarButton("Send", View.OnClickListener { sent++ })
        activity.addActionBarButton(android.R.drawable.ic_menu_more, null)
        // Idling the main looper lets any posted menu work run before the menu is read.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.toolbar.menu

        assertEquals("Settings", activity.supportActionBar!!.title)
        assertEquals(2, menu.size())
        // This is an identity check: the first menu item holds the same ActionView object that
        // addActionBarButton returned.
        assertTrue(menu.getItem(0).actionView === send)
        send.performClick()
        assertEquals(1, sent)
        activity.clearActionBarButton()
        // Clearing is checked on actionViewManager's list, not on the toolbar menu.
        assertEquals(0, activity.actionViewManager.actionViewList.size)

        // android.R.id.home is the toolbar's up-arrow item, and BaseActivity2 finishes the screen
        // when it is selected.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }
}
