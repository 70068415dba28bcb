/*
 * Tests two list views that can show more than their slot: ExpandableGridView, which grows to fit
 * every row, and ExpandableRecyclerView driven by an ExpandableAdapter. Rows is a small adapter
 * with one group that is always open, whose child rows come from a list the test can replace
 * before calling notifyExpandableDataSetChanged. Both tests place the view in a FrameLayout 300
 * pixels high and idle the main looper so that layout has run before heights or children are read.
 */
package com.calvoto.android.shared

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.view.ExpandableGridView
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.ChildItem
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.GroupItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpandableViewsTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own newly set-up
     * activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aGridCollapsedAfterShowingEveryRowTakesItsOwnHeightAgain() {
        val grid = ExpandableGridView(activity).apply {
            adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, (1..40).map { "row $it" })
        }
        activity.setContentView(FrameLayout(activity).apply { addView(grid, FrameLayout.LayoutParams(MATCH_PARENT, 300)) })
        shadowOf(Looper.getMainLooper()).idle()
        // The grid starts expanded: 40 rows make it taller than its 300-pixel slot. If the check
        // fails, the message prints the actual height.
        assertTrue("expanded: ${grid.height}", grid.height > 300)

        grid.setExpanded(false)
        shadowOf(Looper.getMainLooper()).idle()
        // Once collapsed, the grid takes exactly the 300 pixels from its layout params.
        assertEquals(300, grid.height)
    }

    class Row(view: View) : BaseViewHolder(view)

    /** One group, always open, of the rows given. */
    class Rows(var rows: List<String>) : ExpandableRecyclerView.ExpandableAdapter<Row>() {
        /**
         * There is a single group, so the item count is one group item plus one item per row, for
         * example 41 for 40 rows.
         */
        override fun loadGroupIds() = listOf("rows")
        override fun loadChildItems(groupId: String) = rows
        override fun isGroupExpanded(groupId: String) = true
        override fun isGroupExpandable(groupId: String) = true
        /**
         * Groups and children return different view types, 1 and -1, although both create the same
         * TextView row.
         */
        override fun getGroupItemViewType(groupId: String) = 1
        override fun getChildItemViewType(groupId: String, childPosition: Int) = -1
        override fun createGroupViewHolder(viewGroup: ViewGroup, viewType: Int) = row(viewGroup)
        override fun createChildViewHolder(viewGroup: ViewGroup, viewType: Int) = row(viewGroup)
        override fun onGroupExpandStateChanged(holder: Row, groupId: String, expand: Boolean) = Unit
        override fun bindGroupView(holder: Row, indexItem: GroupItem, groupId: String, expand: Boolean, payloads: List<Any>) {
            (holder.itemView as TextView).text = groupId
        }
        override fun bindChildItem(holder: Row, indexItem: ChildItem, groupId: String, groupPosition: Int, childPosition: Int, item: Any, payloads: List<Any>) {
            (holder.itemView as TextView).text = item as String
        }
        /**
         * Each row is 50 pixels high, so the 300-pixel list shows six rows at a time.
         */
        private fun row(parent: ViewGroup) = Row(TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, 50) })
    }

    @Test
    fun aListReloadedWithFewerRowsScrollsAsSoonAsItHoldsThem() {
        val main = shadowOf(Looper.getMainLooper())
        val list = ExpandableRecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(FrameLayout(activity).apply { addView(list, FrameLayout.LayoutParams(MATCH_PARENT, 300)) })
        val rows = Rows((1..40).map { "row $it" })
        list.adapter = rows
        // This local runUntil runs one main-looper task at a time until done returns true or 10
        // seconds pass. When the looper is empty it sleeps 5 ms so that work posted from other
        // threads can arrive.
        fun runUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) if (main.isIdle) Thread.sleep(5) else main.runOneTask()
        }
        // 41 is the "rows" group item plus the 40 children.
        runUntil { rows.itemCount == 41 }
        main.idle()
        // Child 0 is the group row, so child 1 is the first child row, "row 1".
        assertEquals("row 1", (list.getChildAt(1) as TextView).text.toString())

        // the reload ends while the user scrolls on, before anything else runs
        rows.rows = listOf("row 1", "row 2")
        rows.notifyExpandableDataSetChanged()
        // The reload gives 3 items: the group row and two children. The scroll follows as soon as
        // the count changes, with no idle in between.
        runUntil { rows.itemCount == 3 }
        list.scrollBy(0, 200)
        main.idle()
        // After the scroll and an idle, all three 50-pixel items are laid out as children inside
        // the 300-pixel list.
        assertEquals(3, list.childCount)
    }
}
