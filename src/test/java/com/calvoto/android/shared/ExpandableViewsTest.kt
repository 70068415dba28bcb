package com.calvoto.android.shared

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import com.calvoto.android.ui.view.ExpandableGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpandableViewsTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aGridCollapsedAfterShowingEveryRowTakesItsOwnHeightAgain() {
        val grid = ExpandableGridView(activity).apply {
            adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, (1..40).map { "row $it" })
        }
        activity.setContentView(FrameLayout(activity).apply { addView(grid, FrameLayout.LayoutParams(MATCH_PARENT, 300)) })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("expanded: ${grid.height}", grid.height > 300)

        grid.setExpanded(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(300, grid.height)
    }
}
