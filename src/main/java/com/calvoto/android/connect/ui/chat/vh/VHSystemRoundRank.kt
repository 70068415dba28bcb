/*
 * Renders a system chat message that sums up a round's rankings as a horizontal pager with up to
 * three pages: score ranking, longest distance and nearest distance. obtain inflates the holder
 * and wires the snap helper, layout manager, adapter and optional side padding onto the pager
 * RecyclerView. updateView then picks the pages that have data and passes that list of page types,
 * together with the whole rank object, to PagerAdapter. PagerAdapter maps each page type to its
 * own view holder and binds it from the shared rank data. The all-ranks button on every page calls
 * back into launchAllRankPage, which builds a web URL from the kind of rank and opens it.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.model.MessageCustomRank
import com.calvoto.android.connect.ui.viewholders.VHEmpty
import kotlinx.coroutines.launch

class VHSystemRoundRank(view: View) : VHSystem(view) {
    companion object {
        /**
         * These page constants also serve as RecyclerView view types, because getItemViewType
         * returns the stored list value unchanged and onCreateViewHolder switches on it.
         */
        const val VIEW_TYPE_RANK = 1
        const val VIEW_TYPE_LONGEST = 2
        const val VIEW_TYPE_NEAREST = 3

        /**
         * The first access to the lazy snapHelper and adapter happens here, so each holder gets
         * its own instances and its pager is configured once, at creation rather than on every
         * bind.
         */
        fun obtain(parent: ViewGroup): VHSystemRoundRank {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_message_system_round_rank, parent, false)
            return VHSystemRoundRank(view).apply {
                snapHelper.attachToRecyclerView(containerView.findViewById<RecyclerView>(R.id.pager))
                containerView.findViewById<RecyclerView>(
                    R.id.pager
                ).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                containerView.findViewById<RecyclerView>(R.id.pager).adapter = adapter

                // With density 3 and a width of 1440px, padding is (1440 - 90 - 1080) / 2 = 135px,
                // which is above 43dp (129px), so it is applied left and right and the top and
                // bottom padding are kept. With a width of 1080px the result is -45, and the
                // layout's own padding stays. return@apply leaves only the apply block, so the
                // holder is still returned.
                if (padding <= 43.dpToPx()) return@apply
                containerView.findViewById<RecyclerView>(R.id.pager).setPadding(
                    padding,
                    containerView.findViewById<RecyclerView>(
                        R.id.pager
                    ).paddingTop,
                    padding,
                    containerView.findViewById<RecyclerView>(R.id.pager).paddingBottom
                )
            }
        }
    }

    /**
     * The adapter gets a reference to launchAllRankPage, so a tap on any page's button acts on
     * this holder's message as it stands at the moment of the tap.
     */
    val adapter by lazy {
        PagerAdapter(::launchAllRankPage)
    }

    /**
     * Pages snap to the start edge, and a fling moves at most 300dp. Because snapToPadding is set,
     * the snap position respects the side padding that obtain may set, which keeps the snapped
     * page centered.
     */
    val snapHelper by lazy {
        GravitySnapHelper(Gravity.START, false).apply {
            setMaxFlingDistance(300.dpToPx())
            setSnapToPadding(true)
        }
    }

    // Horizontal padding that centers a 360dp page on the screen
    val padding by lazy {
        (itemView.context.resources.displayMetrics.widthPixels - 30.dpToPx() - 360.dpToPx()) / 2
    }

    /**
     * isLocalRank is checked before isTeamPlay, so a rank that has both flags opens the local URL.
     * If a needed code is null, the !! throws inside runCatching and the result becomes null. An
     * exception from ConnectUrls ends the same way, and in either case nothing is opened.
     */
    private fun launchAllRankPage(view: View) {
        val systemRank = message.data?.systemRank ?: return
        val webViewUrl = runCatching {
            when {
                systemRank.isLocalRank -> {
                    ConnectUrls.urlRecordLocalRank(systemRank.pn_code!!, systemRank.connect_code!!)
                }
                systemRank.isTeamPlay -> {
                    ConnectUrls.urlRecordTeamRank(systemRank.pn_code!!)
                }
                else -> {
                    ConnectUrls.urlRecordSingleRank(systemRank.pn_code!!)
                }
            }
        }.getOrNull() ?: return
        ConnectService.openConnectInWebPage(context, webViewUrl)
    }

    /**
     * Pages are always listed in the order rank, longest, nearest, and only the kinds that have
     * data are included. For example, an empty score_rank, a longest list whose first element is
     * non-null and a null nearest give [VIEW_TYPE_LONGEST], which is a single distance page. A
     * message without systemRank returns at once and leaves the pager as it was.
     */
    override fun updateView(message: ChannelMessage) {
        val systemRank = message.data?.systemRank ?: return
        launch {
            val items = mutableListOf<Int>()
            if (systemRank.score_rank?.isNotEmpty() == true) items.add(VIEW_TYPE_RANK)
            if (systemRank.longest?.getOrNull(0) != null) items.add(VIEW_TYPE_LONGEST)
            if (systemRank.nearest?.getOrNull(0) != null) items.add(VIEW_TYPE_NEAREST)
            // When no category has data the pager is hidden, and shown again for a message that
            // has data.
            if (items.isNotEmpty()) {
                containerView.findViewById<RecyclerView>(R.id.pager).visibility = View.VISIBLE
                adapter.setItems(items, systemRank)
            } else {
                containerView.findViewById<RecyclerView>(R.id.pager).visibility = View.GONE
            }
        }
    }

    /**
     * The page list holds only view types. The data for each page is taken from rankData at bind
     * time.
     */
    class PagerAdapter(val onClickAllScore: (view: View) -> Unit) : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        val items = mutableListOf<Int>()
        /**
         * This is true only when rankData.type is 1. It is worked out once in setItems and passed
         * to every page's setView.
         */
        var isTeamType = false
        /**
         * onBindViewHolder reads this without a check. That works because items starts empty, so
         * getItemCount is 0 and nothing is bound until setItems has assigned it.
         */
        lateinit var rankData: MessageCustomRank

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = items[position]

        /**
         * The caller's list is copied into the adapter's own list, so later changes to the
         * argument do not reach the adapter. notifyDataSetChanged then rebinds every page from the
         * new rank data.
         */
        fun setItems(items: MutableList<Int>, rankData: MessageCustomRank) {
            this.rankData = rankData
            isTeamType = rankData.type == 1
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * The null and first-element checks match the ones updateView used to pick pages. If the
         * data turns out to be missing, the holder keeps whatever it showed before.
         */
        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            if (holder is VHRank) {
                rankData.score_rank?.let { holder.setView(it, isTeamType) }
            } else if (holder is VHLongest) {
                rankData.longest?.getOrNull(0)?.let { holder.setView(it, isTeamType) }
            } else if (holder is VHNearest) {
                rankData.nearest?.getOrNull(0)?.let { holder.setView(it, isTeamType) }
            }
        }

        /**
         * Longest and nearest pages inflate the same layout and differ only in their holder class.
         * Any view type outside the three constants falls back to VHEmpty.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            return when (viewType) {
                VIEW_TYPE_RANK -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_message_system_round_rank_score_page, parent, false)
                    VHRank(view, onClickAllScore)
                }
                VIEW_TYPE_LONGEST -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_message_system_round_rank_distance_page, parent, false)
                    VHLongest(view, onClickAllScore)
                }
                VIEW_TYPE_NEAREST -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_message_system_round_rank_distance_page, parent, false)
                    VHNearest(view, onClickAllScore)
                }
                else -> {
                    VHEmpty(parent)
                }
            }
        }
    }

    /**
     * The click listener is set once in init, so a recycled page keeps the same callback into the
     * owning holder's adapter.
     */
    class VHRank(view: View, onClickAllScore: (view: View) -> Unit) : ConnectBaseViewHolder(view) {
        init {
            containerView.findViewById<View>(R.id.rankHeader).clipToOutline = true
            containerView.findViewById<AppCompatImageView>(R.id.nickImage1).clipToOutline = true
            containerView.findViewById<AppCompatImageView>(R.id.nickImage2).clipToOutline = true
            containerView.findViewById<AppCompatImageView>(R.id.nickImage3).clipToOutline = true
            containerView.findViewById<TextView>(R.id.btnAllRank).setOnClickListener {
                onClickAllScore.invoke(it)
            }
        }

        /**
         * Ranks 1 to 3 map to the gold, silver and bronze icons, each with a separate tie variant.
         * Any other rank returns 0, and setBackgroundResource treats 0 as a request to clear the
         * background.
         */
        private fun getRankIco(rank: Int, isTie: Boolean) = when (rank) {
            1 -> {
                if (isTie) {
                    R.drawable.ico_rank_gold_t
                } else {
                    R.drawable.ico_rank_gold
                }
            }
            2 -> {
                if (isTie) {
                    R.drawable.ico_rank_silver_t
                } else {
                    R.drawable.ico_rank_silver
                }
            }
            3 -> {
                if (isTie) {
                    R.drawable.ico_rank_bronze_t
                } else {
                    R.drawable.ico_rank_bronze
                }
            }
            else -> 0
        }

        private fun setupRankUserView(
            rankScore: MessageCustomRank.RankScore,
            isTeamType: Boolean,
            nickImage: ImageView,
            rankIco: View,
            nickName: TextView,
            score: TextView
        ) {
            nickImage.loadNickImage(rankScore.user_no)
            // A rank counts as a tie when rank_count is above 1. For example, two entries that
            // share rank 1 have rank_count 2 and get the gold tie icon.
            rankIco.setBackgroundResource(getRankIco(rankScore.rank, rankScore.rank_count > 1))
            // A team name is wrapped in brackets and followed by the 팀 suffix. In individual play,
            // the name is shown as it is.
            nickName.text = if (isTeamType) {
                "[${rankScore.name}]팀"
            } else {
                rankScore.name
            }
            // The score reads as the total, followed by the round score in parentheses. A total of
            // 72 with a score of 2 shows "72(+2)", a score of -3 shows "72(-3)" and a score of 0
            // shows "72(0)", because only positive values get the plus sign.
            score.text = "${rankScore.total_score}(${if (rankScore.score > 0) "+" else ""}${rankScore.score})"
        }

        fun setView(list: List<MessageCustomRank.RankScore>, isTeamType: Boolean) {
            // Only the first three entries are drawn; any entries after the third are ignored.
            // When there are fewer than three, the unused slots are cleared.
            for (index in list.size until 3) {
                // Holders are recycled, so without this reset a page could keep names and scores
                // from an earlier message that had more entries. With a one-entry list, slots 2
                // and 3 are cleared here and slot 1 is then filled below.
                containerView.findViewById<AppCompatImageView>(listOf(R.id.nickImage1, R.id.nickImage2, R.id.nickImage3)[index]).setImageResource(R.drawable.dft_profile)
                containerView.findViewById<View>(listOf(R.id.icoRank1, R.id.icoRank2, R.id.icoRank3)[index]).setBackgroundResource(0)
                containerView.findViewById<TextView>(listOf(R.id.nickName1, R.id.nickName2, R.id.nickName3)[index]).text = ""
                containerView.findViewById<TextView>(listOf(R.id.score1, R.id.score2, R.id.score3)[index]).text = ""
            }
            // Entries fill the slots in list order, so the list is expected to be sorted by rank
            // already. Each slot is reached through its own fixed set of view ids.
            list.forEachIndexed { index, rankScore ->
                when (index) {
                    0 -> {
                        val nickImage = containerView.findViewById<AppCompatImageView>(R.id.nickImage1)
                        val icoRank = containerView.findViewById<View>(R.id.icoRank1)
                        val nick = containerView.findViewById<TextView>(R.id.nickName1)
                        val score = containerView.findViewById<TextView>(R.id.score1)
                        setupRankUserView(rankScore, isTeamType, nickImage, icoRank, nick, score)
                    }
                    1 -> {
                        val nickImage = containerView.findViewById<AppCompatImageView>(R.id.nickImage2)
                        val icoRank = containerView.findViewById<View>(R.id.icoRank2)
                        val nick = containerView.findViewById<TextView>(R.id.nickName2)
                        val score = containerView.findViewById<TextView>(R.id.score2)
                        setupRankUserView(rankScore, isTeamType, nickImage, icoRank, nick, score)
                    }
                    2 -> {
                        val nickImage = containerView.findViewById<AppCompatImageView>(R.id.nickImage3)
                        val icoRank = containerView.findViewById<View>(R.id.icoRank3)
                        val nick = containerView.findViewById<TextView>(R.id.nickName3)
                        val score = containerView.findViewById<TextView>(R.id.score3)
                        setupRankUserView(rankScore, isTeamType, nickImage, icoRank, nick, score)
                    }
                }
            }
        }
    }

    /**
     * This page shows only the first entry of the longest list, which the adapter passes in.
     */
    class VHLongest(view: View, onClickAllScore: (view: View) -> Unit) : ConnectBaseViewHolder(view) {
        init {
            containerView.findViewById<View>(R.id.header).clipToOutline = true
            containerView.findViewById<AppCompatImageView>(R.id.nickImage).clipToOutline = true
            containerView.findViewById<TextView>(R.id.btnAllRankDistance).setOnClickListener {
                onClickAllScore.invoke(it)
            }
        }

        fun setView(item: MessageCustomRank.RankDistance, isTeamType: Boolean) {
            containerView.findViewById<AppCompatImageView>(R.id.nickImage).loadNickImage(item.user_no)
            // In team play the team name prefix is always added, even when teamname is empty.
            containerView.findViewById<TextView>(R.id.nickName).text = if (isTeamType) {
                "[${item.teamname}]팀 ${item.nickname}"
            } else {
                "${item.nickname}"
            }
            // Units are added as plain text, giving a distance in metres, the hole number with an
            // H suffix and the par with a Par prefix.
            containerView.findViewById<TextView>(R.id.score).text = "${item.distance}m"
            containerView.findViewById<TextView>(R.id.courseName).text = "${item.course}"
            containerView.findViewById<TextView>(R.id.hole).text = "${item.hole_no}H"
            containerView.findViewById<TextView>(R.id.basePar).text = "Par${item.basepar}"
        }
    }

    /**
     * This page shares its layout with VHLongest. It differs through the nearest-specific
     * foreground drawable set on the header.
     */
    class VHNearest(view: View, onClickAllScore: (view: View) -> Unit) : ConnectBaseViewHolder(view) {
        init {
            containerView.findViewById<View>(R.id.header).clipToOutline = true
            containerView.findViewById<AppCompatImageView>(R.id.nickImage).clipToOutline = true
            containerView.findViewById<View>(R.id.header).foreground =
                view.context.getDrawable(R.drawable.d_bg_rank_header_nearest)
            containerView.findViewById<TextView>(R.id.btnAllRankDistance).setOnClickListener {
                onClickAllScore.invoke(it)
            }
        }

        fun setView(item: MessageCustomRank.RankDistance, isTeamType: Boolean) {
            containerView.findViewById<AppCompatImageView>(R.id.nickImage).loadNickImage(item.user_no)
            // Unlike VHLongest, the team prefix is added only when teamname is not empty, so in
            // team play an entry without a team shows just the nickname.
            containerView.findViewById<TextView>(R.id.nickName).text = if (isTeamType && !item.teamname.isNullOrEmpty()) {
                "[${item.teamname}]팀 ${item.nickname}"
            } else {
                "${item.nickname}"
            }
            containerView.findViewById<TextView>(R.id.score).text = "${item.distance}m"
            containerView.findViewById<TextView>(R.id.courseName).text = "${item.course}"
            containerView.findViewById<TextView>(R.id.hole).text = "${item.hole_no}H"
            containerView.findViewById<TextView>(R.id.basePar).text = "Par${item.basepar}"
        }
    }
}
