/*
 * Shows a horizontal, snapping list of rounds that close soon, drawn from one DeadlineRes that
 * holds two lists: rounds closing by time and rounds closing by join count. setData stores the
 * data, shows the radio group only when both counts are non-zero, and picks the time list when it
 * has entries, otherwise the join list. After that, the radio group's listener swaps the
 * RecyclerView's adapter, keeping one PagerAdapter per list and rebuilding it only when
 * deadlineInfo is a different object. setData must run before any radio change, because
 * deadlineInfo is lateinit and both setup methods read it.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.data.network.model.connect.DeadlineRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.viewholders.VHConnectMainDeadline
import com.calvoto.android.connect.ui.viewholders.VHConnectMainDeadlineMore
import kotlin.math.min

class ConnectMainFinishSoonView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    companion object {
        // Caps how many rows each list shows; a trailing "more" cell is added when the list's
        // total count is larger than this.
        const val VISIABLE_ITEM_COUNT = 5
        // The two values are passed as closeSoonType to each row's update call.
        const val CLOSESOON_TYPE_TIME = 0
        const val CLOSESOON_TYPE_JOIN = 1
    }

    lateinit var deadlineInfo: DeadlineRes
    lateinit var finishSoonTimeAdapter: PagerAdapter
    lateinit var finishSoonJoinAdapter: PagerAdapter
    /**
     * Holds the DeadlineRes the cached time adapter was built from. It is compared by identity, so
     * a new but equal object still forces a rebuild.
     */
    private var timeAdapterSource: DeadlineRes? = null
    private var joinAdapterSource: DeadlineRes? = null


    /**
     * GravitySnapHelper is created on first use in onFinishInflate. Gravity.START makes it snap
     * each item's start edge to the list's start.
     */
    private val snapHelper: GravitySnapHelper by lazy {
        GravitySnapHelper(Gravity.START, false)
    }

    private fun setupTimeAdapter() {
        val listView = findViewById<RecyclerView>(R.id.listview)
        // Each adapter is built once per data set; a later setData call rebuilds it on next use.
        if (!::finishSoonTimeAdapter.isInitialized || timeAdapterSource !== deadlineInfo) {
            timeAdapterSource = deadlineInfo
            // Example: 8 timeDeadlines with timeDeadlineCount 12 gives rows 0 to 4 plus a "more"
            // cell, so 6 cells. With 3 entries and a count of 3, there are 3 cells and no "more"
            // cell. hasMore is based on the count, not on the list size.
            finishSoonTimeAdapter = PagerAdapter(
                list = deadlineInfo.timeDeadlines.subList(
                    0,
                    min(VISIABLE_ITEM_COUNT, deadlineInfo.timeDeadlines.size)
                ),
                hasMore = deadlineInfo.timeDeadlineCount > VISIABLE_ITEM_COUNT,
                closeSoonType = CLOSESOON_TYPE_TIME
            )
        }

        listView.adapter = finishSoonTimeAdapter
    }

    private fun setupJoinAdapter() {
        val listView = findViewById<RecyclerView>(R.id.listview)
        if (!::finishSoonJoinAdapter.isInitialized || joinAdapterSource !== deadlineInfo) {
            joinAdapterSource = deadlineInfo
            finishSoonJoinAdapter = PagerAdapter(
                list = deadlineInfo.joinDeadlines.subList(
                    0,
                    min(VISIABLE_ITEM_COUNT, deadlineInfo.joinDeadlines.size)
                ),
                hasMore = deadlineInfo.joinDeadlineCount > VISIABLE_ITEM_COUNT,
                closeSoonType = CLOSESOON_TYPE_JOIN
            )
        }
        listView.adapter = finishSoonJoinAdapter
    }

    /**
     * Any checked id other than the time button selects the join list, including -1, which
     * RadioGroup sends when its selection is cleared.
     */
    private fun updateSelectedlistType(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.btnFinishSoonTypeTime) {
            ConnectService.sendAnalyticsEvent("Main_Timeout")
            setupTimeAdapter()
        } else {
            ConnectService.sendAnalyticsEvent("Main_Memberclosed")
            setupJoinAdapter()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<RecyclerView>(R.id.listview).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        snapHelper.apply {
            // Caps how far a fling can travel at 300dp. Snapping to padding aligns items with the
            // list's padding instead of its edge.
            setMaxFlingDistance(300.dpToPx())
            setSnapToPadding(true)
        }.attachToRecyclerView(findViewById(R.id.listview))

        findViewById<RadioGroup>(R.id.btnSelectGroup).setOnCheckedChangeListener { group, checkedId ->
            updateSelectedlistType(group, checkedId)
        }
    }

    fun setData(data: DeadlineRes) {
        deadlineInfo = data
        findViewById<RadioGroup>(R.id.btnSelectGroup).run {
            // Example: 3 time deadlines and 0 join deadlines hides the group, so only the time
            // list can be shown.
            isVisible = (data.joinDeadlineCount == 0 || deadlineInfo.timeDeadlineCount == 0).not()
        }
        // The choice depends on whether the timeDeadlines list is empty, not on timeDeadlineCount.
        if (data.timeDeadlines.isNotEmpty()) {
            setupTimeAdapter()
        } else {
            setupJoinAdapter()
        }
    }

    inner class PagerAdapter(
        val list: List<ConnectRoundInfoRes>,
        val hasMore: Boolean,
        val closeSoonType: Int
    ) : ConnectBaseAdapter<ConnectBaseViewHolder>() {

        /**
         * Adds one extra cell at the end when hasMore is set.
         */
        override fun getItemCount(): Int = list.size + if (hasMore) 1 else 0

        private var TYPE_ITEM = 0
        private val TYPE_MORE = 1

        /**
         * Only the trailing extra cell falls past list.size, so it is the only one that gets
         * TYPE_MORE.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < list.size) {
                TYPE_ITEM
            } else {
                TYPE_MORE
            }
        }

        /**
         * Only row holders are bound; the "more" cell gets no data and no click handler here. A
         * row click opens the cover screen for the item's chatroomId, using the outer view's
         * context.
         */
        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            (holder as? VHConnectMainDeadline)?.apply {
                list.getOrNull(position)?.let { item ->
                    update(item, closeSoonType)
                    itemView.setOnClickListener {
                        this@ConnectMainFinishSoonView.context.startActivity(
                            ConnectCoverActivity
                                .newIntent(this@ConnectMainFinishSoonView.context, item.chatroomId)
                        )
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ConnectBaseViewHolder {
            return if (viewType == TYPE_ITEM) {
                VHConnectMainDeadline.obtain(this@ConnectMainFinishSoonView.context, parent)
            } else {
                VHConnectMainDeadlineMore.obtain(this@ConnectMainFinishSoonView.context, parent)
            }
        }
    }

}
