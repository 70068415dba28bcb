/*
 * Drives the score-tab ranking list: the first ranked friend is shown as a header row, the next up
 * to three share one podium row, and the rest are normal rows. updateList reshapes the flat ranked
 * list into that mixed items list, and getItemViewType maps position 0, position 1 and all later
 * positions to the three view types. The selected row lives in selectedPosition, whose observer
 * refreshes the old and new rows with a selection-only payload. podiumSelectPosition separately
 * tracks which podium entry has its more-info open. All binding happens in the payload overload of
 * onBindViewHolder.
 */
package com.calvoto.android.ui.friend.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.adapter.viewholder.FriendRankViewHolder
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendRank
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHRankHeader
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHRankPodium
import com.calvoto.android.viewmodel.ViewModelRankFriendList
import kotlin.math.min
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendTabRankScoreAdapter(
    val onClickFilter : () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_PODIUM = 1
        private const val VIEW_TYPE_NORMAL = 2

        /**
         * An identity marker compared with ===, so a podium rebind can tell a selection-only
         * refresh from a full one.
         */
        private val PAYLOAD_SELECTION = Any()
    }

    /**
     * Index 0 holds a Pair, index 1 holds a List of Pairs for the podium, and later indices hold
     * Pairs; binding casts by slot to match.
     */
    private var items = listOf<Any>()

    private var rankFilter = ViewModelRankFriendList.RankFilter.ALL
    /**
     * Counts the entries after the first; for example 5 friends give 4, while 0 or 1 give 0.
     */
    private var friendCount = 0

    /**
     * Holds the open podium entry, 0 to 2, or -1 when none is open; it is cleared whenever
     * selection leaves row 1.
     */
    var podiumSelectPosition = -1

    /**
     * Leaving row 1 closes any open podium entry, and a value of -1 means no row, so no refresh is
     * sent for it.
     */
    var selectedPosition: Int by Delegates.observable(-1) { _, old, new ->
        if (old == 1) podiumSelectPosition = -1
        if (old != -1) notifyItemChanged(old, PAYLOAD_SELECTION)
        if (new != -1) notifyItemChanged(new, PAYLOAD_SELECTION)
    }

    /**
     * Example starting from -1: pressing entry 0 sets it to 0 and toggles selection of row 1;
     * pressing entry 2 then switches to 2 and only rebinds the podium; pressing 2 again sets -1
     * and toggles row 1 once more.
     */
    fun clickMoreInfoPodium(selectItem : Int): Job = CoroutineScope(Dispatchers.Main).launch {
        val isClose = when {
            podiumSelectPosition == -1 -> {
                podiumSelectPosition = selectItem
                true
            }
            podiumSelectPosition != selectItem -> {
                podiumSelectPosition = selectItem
                false
            }
            else -> {
                podiumSelectPosition = -1
                true
            }
        }

        if(isClose) setSelectPosition(1)
        else {
            launch(Dispatchers.Main) {
                // VIEW_TYPE_PODIUM equals 1, which is also the podium's position, so this rebinds
                // the podium row.
                notifyItemChanged(VIEW_TYPE_PODIUM)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 빈 구현 - 더 구체적인 onBindViewHolder(holder, position, payloads)를 사용
    }

    fun setSelectPosition(position: Int) {
        // Tapping the already selected row clears the selection, and tapping any other row selects
        // it instead.
        selectedPosition = if(position == selectedPosition) -1 else position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (holder) {
            is VHRankHeader -> {
                (items[0] as? Pair<Int, Friend>)?.let {
                    holder.bind(it, position == selectedPosition, rankFilter, friendCount)
                }
                holder.itemView.setOnClickListener { setSelectPosition(0) }
            }
            is VHRankPodium -> {
                (items[1] as? List<Pair<Int, Friend>>)?.let {
                    // True when this rebind came from a selection change rather than from a full
                    // refresh.
                    val isSelectionOnly = payloads.any { payload ->
                        payload === PAYLOAD_SELECTION
                    }
                    holder.bind(it, position == selectedPosition, podiumSelectPosition, isSelectionOnly)
                }
            }
            is FriendRankViewHolder -> {
                (items[position] as? Pair<Int, Friend>)?.let {
                    holder.bind(it, position == selectedPosition)
                }
                // The listener is reset on every bind, so the captured position matches the row's
                // current slot.
                holder.itemView.setOnClickListener { setSelectPosition(position) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_rank_header, parent, false)
                VHRankHeader(view, VHFriendRank.RankType.RANK_TYPE_SCORE).also {
                    // The filter click is wired once per created header holder rather than on each
                    // bind.
                    it.containerView.findViewById<TextView>(ResourceIds.Id.filter).setOnClickListener {
                        onClickFilter()
                    }
                }
            }
            VIEW_TYPE_PODIUM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_rank_podium, parent, false)
                return VHRankPodium(view, VHFriendRank.RankType.RANK_TYPE_SCORE).also {
                    it.containerView.findViewById<ImageView>(ResourceIds.Id.btnMore1).setOnClickListener {
                        clickMoreInfoPodium(0)
                    }
                    it.containerView.findViewById<ImageView>(ResourceIds.Id.btnMore2).setOnClickListener {
                        clickMoreInfoPodium(1)
                    }
                    it.containerView.findViewById<ImageView>(ResourceIds.Id.btnMore3).setOnClickListener {
                        clickMoreInfoPodium(2)
                    }
                }
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_rank_score_type_normal, parent, false)
                FriendRankViewHolder(view, VHFriendRank.RankType.RANK_TYPE_SCORE)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_HEADER
            1 -> VIEW_TYPE_PODIUM
            else -> VIEW_TYPE_NORMAL
        }
    }

    fun updateList(
        filter: ViewModelRankFriendList.RankFilter,
        list: List<Pair<Int, Friend>>
    ) {
        rankFilter = filter
        // Example: with 6 friends, friendCount becomes 5.
        friendCount = if (list.size > 1) {
            list.size - 1
        } else {
            0
        }
        // The list is built on the main thread, and items is assigned together with
        // notifyDataSetChanged so the adapter never sees new items before the notify.
        CoroutineScope(Dispatchers.Main).launch {
            val itemsList = mutableListOf<Any>()

            if (list.size != 0) {
                itemsList.add(list[0])
            }

            // This takes up to three podium entries; for example 3 friends give entries 1 and 2,
            // while 7 give entries 1 to 3.
            if (list.size > 1) {
                itemsList.add(list.subList(1, min(4, list.size)))
            }

            // With 7 friends, entries 4 to 6 follow as normal rows, so the list has 5 rows in
            // total.
            if (list.size > 4) {
                itemsList.addAll(list.subList(4, list.size))
            }

            launch(Dispatchers.Main) {
                items = itemsList
                podiumSelectPosition = -1
                // Selection is reset after the swap so no old row index carries over, and the full
                // refresh below supersedes the observer's per-row notifications.
                selectedPosition = -1
                notifyDataSetChanged()
            }

        }
    }
}
