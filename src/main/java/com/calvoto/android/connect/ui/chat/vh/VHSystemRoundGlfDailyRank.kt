/*
 * Shows a chat system message as a horizontally snapping pager of up to three golf ranking pages:
 * a top-three score page, a longest-distance page and a nearest-distance page. obtain inflates the
 * row and connects the pager to the lazily built PagerAdapter and GravitySnapHelper, adding side
 * padding on wide screens. updateView reads the message's systemGlfRank data, works out which
 * pages have data, and passes that list of page types with the data to the adapter, which maps
 * each type to one of the nested page holders. Every page's button calls back into
 * launchAllRankPage, which opens the record web page for the data's wtm_code.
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
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.model.MessageCustomGlfRank
import com.calvoto.android.connect.ui.chat.model.MessageCustomGlfRank.RankDistance
import com.calvoto.android.connect.ui.chat.model.MessageCustomGlfRank.RankScore
import com.calvoto.android.connect.ui.viewholders.VHEmpty
import kotlinx.coroutines.launch

class VHSystemRoundGlfDailyRank(view: View) : VHSystem(view) {
    companion object {
        /**
         * These constants serve both as RecyclerView view types and as the adapter's items. The
         * order in which updateView adds them sets the page order, and any other value yields a
         * VHEmpty holder.
         */
        const val VIEW_TYPE_RANK = 1
        const val VIEW_TYPE_LONGEST = 2
        const val VIEW_TYPE_NEAREST = 3

        /**
         * Build holders through obtain. The constructor alone gives the pager no layout manager,
         * no adapter and no snap helper.
         */
        fun obtain(parent: ViewGroup): VHSystemRoundGlfDailyRank {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout2.view_message_system_glf_rank, parent, false)
            val rank = VHSystemRoundGlfDailyRank(view)
            rank.containerView.findViewById<RecyclerView>(AppResources.Id.pager).also {
                it.layoutManager =
                    LinearLayoutManager(rank.context, RecyclerView.HORIZONTAL, false)
                it.adapter = rank.adapter
                // Worked in dp on a 400dp-wide screen: (400 - 30 - 360) / 2 = 5dp, which is not
                // above 43dp, so the layout's own padding stays. On a 480dp screen the result is
                // 45dp, so it replaces both side paddings while keeping top and bottom.
                if (rank.padding > 43.dpToPx()) {
                    it.setPadding(
                        rank.padding,
                        it.paddingTop,
                        rank.padding,
                        it.paddingBottom
                    )
                }
            }
            // The helper is attached to the same pager that was set up above, and it uses the
            // padding applied there as its snap edge.
            rank.snapHelper.attachToRecyclerView(rank.containerView.findViewById(AppResources.Id.pager))
            return rank
        }
    }

    /**
     * Built once per holder and reused across binds. The click callback reads the message bound at
     * click time, not the one bound when the adapter was created.
     */
    val adapter: PagerAdapter by lazy {
        PagerAdapter {
            launchAllRankPage(it)
        }
    }

    /**
     * Snaps pages to their start edge. setSnapToPadding makes the snap line the padded edge set in
     * obtain rather than the raw view edge, and a fling travels at most 300dp.
     */
    val snapHelper by lazy {
        GravitySnapHelper(Gravity.START, false).apply {
            this.setMaxFlingDistance(300.dpToPx())
            this.setSnapToPadding(true)
        }
    }

    // Side padding that centers a 360dp page on the screen
    val padding: Int by lazy {
        (itemView.context.resources.displayMetrics.widthPixels - 30.dpToPx() - 360.dpToPx()) / 2
    }

    /**
     * The clicked view is not used. An exception while building the URL is swallowed by
     * runCatching, and missing rank data or a null URL means nothing opens.
     */
    private fun launchAllRankPage(v: View) {
        message.data?.systemGlfRank?.let {
            runCatching { ConnectUrls.urlRecordGlf((it.wtm_code)) }.getOrNull()?.let { url ->
                ConnectService.openConnectInWebPage(
                    context,
                    url
                )
            }
        }
    }

    override fun updateView(message: ChannelMessage) {
        // When the message has no systemGlfRank the block is skipped, so the pager keeps whatever
        // visibility and pages an earlier bind left.
        message.data?.systemGlfRank?.run {
            launch {
                // Pages are added in the fixed order rank, longest, nearest, and only when they
                // have data. For example, an empty score_rank, a longest list with one entry and a
                // null nearest give [VIEW_TYPE_LONGEST], so the pager has a single distance page.
                val types = mutableListOf<Int>().apply {
                    if (!this@run.score_rank.isNullOrEmpty()) {
                        add(VIEW_TYPE_RANK)
                    }
                    if (this@run.longest?.getOrNull(0) != null) {
                        add(VIEW_TYPE_LONGEST)
                    }
                    if (this@run.nearest?.getOrNull(0) != null) {
                        add(VIEW_TYPE_NEAREST)
                    }
                }
                // The pager is hidden when no page exists. When at least one page exists, the
                // adapter is refilled and the pager is shown.
                if (types.isNotEmpty()) adapter.setItems(types, this@run)
                // When types is empty the adapter keeps its previous pages, and they are out of
                // sight only because the pager is set to GONE.
                containerView.findViewById<RecyclerView>(AppResources.Id.pager).visibility =
                    if (types.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Holds page types rather than page data. Every page reads from the one shared rankData
     * object, so what a page shows comes from whatever setItems stored last.
     */
    class PagerAdapter(val onClickAllScore: (View) -> Unit) :
        ConnectBaseAdapter<ConnectBaseViewHolder>() {
        val items = mutableListOf<Int>()
        /**
         * Assigned only in setItems. Until then the item count is zero, so RecyclerView has no
         * position to bind and never reads it uninitialized.
         */
        lateinit var rankData: MessageCustomGlfRank

        override fun getItemCount() = items.size

        /**
         * The stored item is the view type itself, so position 0 is whichever page type updateView
         * added first.
         */
        override fun getItemViewType(position: Int) = items[position]

        fun setItems(items: List<Int>, rankData: MessageCustomGlfRank) {
            this.rankData = rankData
            this.items.clear()
            this.items.addAll(items)
            // A full refresh is used because both the page list and the shared rankData can change
            // on every bind.
            notifyDataSetChanged()
        }

        /**
         * Each holder type reads its own part of rankData, and the distance pages show only the
         * first entry. A VHEmpty holder matches no branch and gets nothing bound.
         */
        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            if (holder is VHRank) {
                rankData.score_rank?.let {
                    holder.setView(it)
                }
            } else if (holder is VHLongest) {
                rankData.longest?.getOrNull(0)?.let {
                    holder.setView(it)
                }
            } else if (holder is VHNearest) {
                rankData.nearest?.getOrNull(0)?.let {
                    holder.setView(it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ConnectBaseViewHolder {
            when (viewType) {
                // All three pages receive the same callback, so the rank button and both detail
                // buttons open the same record page.
                VIEW_TYPE_RANK -> return VHRank(
                    LayoutInflater.from(parent.context).inflate(
                        AppResources.Layout2.view_message_system_glf_rank_score_page,
                        parent,
                        false
                    ), onClickAllScore
                )
                VIEW_TYPE_LONGEST -> return VHLongest(
                    LayoutInflater.from(parent.context).inflate(
                        AppResources.Layout2.view_message_system_glf_rank_distance_page,
                        parent,
                        false
                    ), onClickAllScore
                )
                VIEW_TYPE_NEAREST -> return VHNearest(
                    LayoutInflater.from(parent.context).inflate(
                        AppResources.Layout2.view_message_system_round_rank_distance_page,
                        parent,
                        false
                    ), onClickAllScore
                )
                else -> return VHEmpty(parent)
            }
        }
    }

    class VHRank(view: View, onClickAllScore: (View) -> Unit) : ConnectBaseViewHolder(view) {
        /**
         * clipToOutline makes each profile image follow its view's outline shape. The title and
         * the click handler are set once here because they do not change from one bind to the
         * next.
         */
        init {
            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage1)
                .clipToOutline =
                true
            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage2)
                .clipToOutline =
                true
            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage3)
                .clipToOutline =
                true
            containerView.findViewById<TextView>(AppResources.Id.glfRankTitle).text =
                "오늘의 랭킹 TOP3"
            containerView.findViewById<TextView>(AppResources.Id.btnAllRank).setOnClickListener {
                onClickAllScore(it)
            }
        }

        /**
         * Returns the medal drawable for ranks 1 to 3, using the tie variant when rank_count is
         * above 1. Any other rank gives 0, which clears the background at the call site.
         */
        private fun getRankIco(rank: Int, isTie: Boolean) = when (rank) {
            1 -> if (isTie) AppResources.Drawable2.ico_rank_gold_t else AppResources.Drawable2.ico_rank_gold
            2 -> if (isTie) AppResources.Drawable2.ico_rank_silver_t else AppResources.Drawable2.ico_rank_silver
            3 -> if (isTie) AppResources.Drawable2.ico_rank_bronze_t else AppResources.Drawable2.ico_rank_bronze
            else -> 0
        }

        private fun setupRankUserView(
            rankScore: RankScore,
            nickImage: ImageView,
            rankIco: View,
            nickName: TextView,
            score: TextView
        ) {
            nickImage.loadNickImage(rankScore.user_no)
            rankIco.setBackgroundResource(getRankIco(rankScore.rank, rankScore.rank_count > 1))
            nickName.text = rankScore.name
            // Only positive scores get a plus sign: 5 shows as +5, while 0 and -3 show as 0 and
            // -3.
            score.text = (if (rankScore.score > 0) "+" else "") + rankScore.score
        }

        private fun clearRankUserView(
            nickImage: ImageView,
            rankIco: View,
            nickName: TextView,
            score: TextView
        ) {
            // Resets every field so a recycled page does not keep a previous user's slot content.
            nickImage.setImageResource(AppResources.Drawable2.dft_profile)
            rankIco.setBackgroundResource(0)
            nickName.text = ""
            score.text = ""
        }

        fun setView(list: List<RankScore>) {
            // Only the first three entries fill the three fixed slots, and further entries are
            // ignored. With fewer than three, the remaining slots are cleared.
            for (index in list.size until 3) {
                // With a list of two entries the loop runs only for index 2, clearing the third
                // slot. With three or more entries it does not run at all.
                when (index) {
                    0 -> clearRankUserView(
                        containerView.findViewById(AppResources.Id.nickImage1),
                        containerView.findViewById(AppResources.Id.icoRank1),
                        containerView.findViewById(AppResources.Id.nickName1),
                        containerView.findViewById(AppResources.Id.score1)
                    )
                    1 -> clearRankUserView(
                        containerView.findViewById(AppResources.Id.nickImage2),
                        containerView.findViewById(AppResources.Id.icoRank2),
                        containerView.findViewById(AppResources.Id.nickName2),
                        containerView.findViewById(AppResources.Id.score2)
                    )
                    2 -> clearRankUserView(
                        containerView.findViewById(AppResources.Id.nickImage3),
                        containerView.findViewById(AppResources.Id.icoRank3),
                        containerView.findViewById(AppResources.Id.nickName3),
                        containerView.findViewById(AppResources.Id.score3)
                    )
                }
            }
            // Indexes above 2 match no branch, and that is how entries past the third are skipped.
            list.forEachIndexed { index, rank ->
                when (index) {
                    0 -> {
                        setupRankUserView(
                            rankScore = rank,
                            nickImage = containerView.findViewById(AppResources.Id.nickImage1),
                            rankIco = containerView.findViewById(AppResources.Id.icoRank1),
                            nickName = containerView.findViewById(AppResources.Id.nickName1),
                            score = containerView.findViewById(AppResources.Id.score1)
                        )
                    }
                    1 -> {
                        setupRankUserView(
                            rankScore = rank,
                            nickImage = containerView.findViewById(AppResources.Id.nickImage2),
                            rankIco = containerView.findViewById(AppResources.Id.icoRank2),
                            nickName = containerView.findViewById(AppResources.Id.nickName2),
                            score = containerView.findViewById(AppResources.Id.score2)
                        )
                    }
                    2 -> {
                        setupRankUserView(
                            rankScore = rank,
                            nickImage = containerView.findViewById(AppResources.Id.nickImage3),
                            rankIco = containerView.findViewById(AppResources.Id.icoRank3),
                            nickName = containerView.findViewById(AppResources.Id.nickName3),
                            score = containerView.findViewById(AppResources.Id.score3)
                        )
                    }
                }
            }
        }
    }

    /**
     * VHLongest and VHNearest bind the same RankDistance fields and differ only in layout and
     * title text, so keep their setView bodies in step when changing what is shown.
     */
    class VHLongest(view: View, onClickAllScore: (View) -> Unit) : ConnectBaseViewHolder(view) {
        init {
            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).clipToOutline =
                true
            containerView.findViewById<TextView>(AppResources.Id.btnDetail).setOnClickListener {
                onClickAllScore(it)
            }
            containerView.findViewById<TextView>(AppResources.Id.title).text =
                "롱기스트 기록을\n확인해보세요!"
        }

        fun setView(item: RankDistance) {
            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage)
                .loadNickImage(item.user_no)
            containerView.findViewById<TextView>(AppResources.Id.nickName).text = item.nickname
            containerView.findViewById<TextView>(AppResources.Id.score).text =
                item.distance.toString() + "m"
            containerView.findViewById<TextView>(AppResources.Id.courseName).text =
                item.course.toString()
            containerView.findViewById<TextView>(AppResources.Id.hole).text =
                item.hole_no.toString() + "H"
            containerView.findViewById<TextView>(AppResources.Id.basePar).text =
                "Par" + item.basepar
        }
    }

    class VHNearest(view: View, onClickAllScore: (View) -> Unit) : ConnectBaseViewHolder(view) {
        init {
            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).clipToOutline =
                true
            containerView.findViewById<TextView>(AppResources.Id.btnDetail).setOnClickListener {
                onClickAllScore(it)
            }
            containerView.findViewById<TextView>(AppResources.Id.title).text =
                "니어기스트 기록을\n확인해보세요!"
        }

        /**
         * Binds exactly as VHLongest.setView does, showing one record with its user image, name,
         * distance, course, hole and par.
         */
        fun setView(item: RankDistance) {
            containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage)
                .loadNickImage(item.user_no)
            containerView.findViewById<TextView>(AppResources.Id.nickName).text = item.nickname
            containerView.findViewById<TextView>(AppResources.Id.score).text =
                item.distance.toString() + "m"
            containerView.findViewById<TextView>(AppResources.Id.courseName).text =
                item.course.toString()
            containerView.findViewById<TextView>(AppResources.Id.hole).text =
                item.hole_no.toString() + "H"
            containerView.findViewById<TextView>(AppResources.Id.basePar).text =
                "Par" + item.basepar
        }
    }
}
