/*
 * Shows a PermissionRequest dialog for two permission groups and checks its message. It also
 * checks that each group's localized title is paired with its reason, and that the confirm button
 * closes the dialog and calls the listener exactly once. Finally it checks that a later request in
 * the same install is not shown.
 */
package com.calvoto.android.base

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.gzcomponentmodule.R
import com.calvoto.gzcomponentmodule.permission.PermissionGroup
import com.calvoto.gzcomponentmodule.permission.PermissionRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {

    @Test
    fun explanationListsTheGroupsAndHandsTheAnswerBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = 0
        val dialog = PermissionRequest(activity)
            .addPermission(PermissionGroup.PERMISSION_GROUP_CAMERA, "swing video")
            .addPermission(PermissionGroup.PERMISSION_GROUP_CONTACTS, "find friends")
            .setMessage("why we ask")
        dialog.setButtonColor("#3366FF")
        dialog.setListener { confirmed++ }
        dialog.show()
        // Idling the main looper runs the work queued by show(), so the dialog and its list have
        // views to read.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dialog.isShowing)
        assertEquals("why we ask", dialog.findViewById<TextView>(R.id.tvPermissionRequestString).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.rvPermissionRequestGroups)
        // The rows are collected into a title-to-reason map, so the comparison below does not
        // depend on row order.
        val rows = (0 until list.childCount).associate {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.tvPermissionGroupTitle).text.toString() to
                row.findViewById<TextView>(R.id.tvPermissionGroupMessage).text.toString()
        }
        // The expected titles come from the module's own strings, so the check follows the
        // resource text in any locale.
        assertEquals(
            mapOf(
                activity.getString(R.string.permission_group_camera_title) to "swing video",
                activity.getString(R.string.permission_group_contacts_title) to "find friends"
            ), rows
        )

        dialog.findViewById<TextView>(R.id.tvRequestConfirm).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, confirmed)

        // Shown once per install: a later request shows nothing.
        val again = PermissionRequest(activity).addPermission(PermissionGroup.PERMISSION_GROUP_PHONE, "calls")
        again.setButtonColor("#3366FF")
        again.show()
        // This stays hidden because the first dialog was already shown in this install, so this
        // check depends on the steps above running first.
        assertFalse(again.isShowing)
    }
}
