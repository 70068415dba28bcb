/*
 * A chat message row that shows a golf round's ranking as a horizontal pager of up to three pages:
 * a top-three score page, a longest-distance page and a nearest-distance page. updateView works
 * out which pages to show from the message's systemGlfRank data and passes their view-type ints,
 * with the data, to PagerAdapter. The adapter maps each int to a holder class and binds that
 * holder's part of the data. Each page's all-rank button calls back into launchAllRankPage, which
 * builds a URL from wtm_code and opens it as a web page. obtain inflates the row and sets up the
 * pager's layout manager, adapter, side padding and snap helper.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.model.MessageCustomGlfRank
import com.calvoto.android.connect.ui.viewholders.VHEmpty
import kotlinx.coroutines.launch

@Suppress("ViewConstructor", "MemberVisibilityCanBePrivate")
class VHSystemRoundGlfRank(view: View) : VHSystem(view) {

    /**
     * The bound reference sends every page's button click to this outer holder, so the URL comes
     * from whichever message is bound when the click happens.
     */
    val adapter by lazy { PagerAdapter(this@VHSystemRoundGlfRank::launchAllRankPage) }
    val snapHelper by lazy {
        // Pages snap to the start edge, a single fling is capped at 300dp, and snapping aligns to
        // the pager's padding, which obtain sets from padding below.
        GravitySnapHelper(Gravity.START, false).apply {
            setMaxFlingDistance(300.dpToPx())
            setSnapToPadding(true)
        }
    }
    // Side padding that centers a 360dp page (plus 30dp of margins) on the screen
    val padding by lazy {
        val displayMetrics = itemView.context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val paddingHorizontal = 30.dpToPx()
        // Worked example: on a 1440px-wide screen where dpToPx gives 60 for 30 and 720 for 360,
        // the result is (1440 - 60 - 720) / 2 = 330px. On a narrow screen the result can be
        // negative, which is why obtain checks it before use.
        val pageWidth = 360.dpToPx()
        (width - paddingHorizontal - pageWidth) / 2
    }

    /**
     * Returns without doing anything if the bound message has no rank data or if URL building
     * fails. runCatching turns any exception from urlRecordGlf into null, so a bad wtm_code just
     * leaves the click with no effect.
     */
    private fun launchAllRankPage(v: View) {
        val value = message.data?.systemGlfRank ?: return
        val url = runCatching { 
            ConnectUrls.urlRecordGlf(value.wtm_code)
        }.getOrNull() ?: return
        ConnectService.openConnectInWebPage(context, url)
    }

    override fun updateView(message: ChannelMessage) {
        val value = message.data?.systemGlfRank ?: return
        // launch is called on this holder as a CoroutineScope, so the adapter update runs in a
        // coroutine from that scope rather than directly inside updateView.
        launch {
            // Pages are always added in the order rank, longest, nearest. For example, an empty
            // score_rank, one longest entry and a null nearest list give [VIEW_TYPE_LONGEST],
            // which is a single page.
            val list = arrayListOf<Int>()
            if (!value.score_rank.isNullOrEmpty()) {
                list.add(VIEW_TYPE_RANK)
            }
            // getOrNull(0) covers a null list, an empty list and a null first element. Only the
            // first entry is ever shown, matching what onBindViewHolder reads.
            if (value.longest?.getOrNull(0) != null) {
                list.add(VIEW_TYPE_LONGEST)
            }
            if (value.nearest?.getOrNull(0) != null) {
                list.add(VIEW_TYPE_NEAREST)
            }
            // With no pages at all, the whole pager is hidden instead of showing an empty strip.
            if (list.isNotEmpty()) {
                containerView.findViewById<RecyclerView>(R.id.pager).visibility = View.VISIBLE
                adapter.setItems(list, value)
            } else {
                containerView.findViewById<RecyclerView>(R.id.pager).visibility = View.GONE
            }
        }
    }

    class PagerAdapter(val onClickAllScore: (View) -> Unit) :
        ConnectBaseAdapter<ConnectBaseViewHolder>() {

        /**
         * Each element is a view type, and its index is the page position, so getItemViewType
         * reads the list directly.
         */
        val items = mutableListOf<Int>()
        /**
         * Only set through setItems. Until then items is empty and the item count is zero, so
         * onBindViewHolder cannot run on an uninitialized rankData.
         */
        lateinit var rankData: MessageCustomGlfRank

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items[position]
        }

        fun setItems(items: List<Int>, rankData: MessageCustomGlfRank) {
            this.rankData = rankData
            this.items.clear()
            this.items.addAll(items)
            // The full list is replaced, so all pages are rebound against the new rankData.
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            // Each branch re-reads the same fields updateView checked, and returns without binding
            // if they are now missing. Any other holder type, such as VHEmpty, is left unbound.
            when (holder) {
                is VHRank -> {
                    val data = rankData.score_rank ?: return
                    holder.setView(data)
                }
                is VHLongest -> {
                    val data = rankData.longest?.getOrNull(0) ?: return
                    holder.setView(data)
                }
                is VHNearest -> {
                    val data = rankData.nearest?.getOrNull(0) ?: return
                    holder.setView(data)
                }
            }
        }

        /**
         * Longest and nearest pages inflate the same layout. Only VHNearest's header overlay tells
         * them apart. An unknown view type falls back to VHEmpty.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            return when (viewType) {
                VIEW_TYPE_RANK -> {
                    val v = LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_message_system_round_rank_score_page,
                            parent,
                            false
                        )
                    VHRank(v, onClickAllScore)
                }
                VIEW_TYPE_LONGEST -> {
                    val v = LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_message_system_round_rank_distance_page,
                            parent,
                            false
                        )
                    VHLongest(v, onClickAllScore)
                }
                VIEW_TYPE_NEAREST -> {
                    val v = LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_message_system_round_rank_distance_page,
                            parent,
                            false
                        )
                    VHNearest(v, onClickAllScore)
                }
                else -> {
                    return VHEmpty(parent)
                }
            }
        }
    }

    class VHRank(view: View, onClickAllScore: (View) -> Unit) : ConnectBaseViewHolder(view) {

        init {
            // clipToOutline makes these views clip their content to their background's outline
            // shape.
            containerView.findViewById<View>(R.id.rankHeader).clipToOutline = true
            containerView.findViewById<ImageView>(R.id.nickImage1).clipToOutline = true
            containerView.findViewById<ImageView>(R.id.nickImage2).clipToOutline = true
            containerView.findViewById<ImageView>(R.id.nickImage3).clipToOutline = true
            containerView.findViewById<TextView>(R.id.btnAllRank).setOnClickListener(onClickAllScore)
        }

        /**
         * Ranks outside 1 to 3 give 0, which setBackgroundResource treats as removing the
         * background, so no medal is drawn.
         */
        private fun getRankIco(rank: Int, isTie: Boolean): Int {
            return when (rank) {
                1 -> if (isTie) R.drawable.ico_rank_gold_t else R.drawable.ico_rank_gold
                2 -> if (isTie) R.drawable.ico_rank_silver_t else R.drawable.ico_rank_silver
                3 -> if (isTie) R.drawable.ico_rank_bronze_t else R.drawable.ico_rank_bronze
                else -> 0
            }
        }

        private fun setupRankUserView(rankScore: MessageCustomGlfRank.RankScore, nickImage: ImageView, rankIco: View, nickName: TextView, scoreText: TextView) {
            nickImage.loadNickImage(rankScore.user_no)
            // A rank is shown as tied when rank_count is above 1. For example, two players sharing
            // rank 1 both get the tied gold icon.
            rankIco.setBackgroundResource(getRankIco(rankScore.rank, rankScore.rank_count > 1))
            nickName.text = rankScore.name
            // Only positive scores get an explicit sign: 3 shows "+3", 0 shows "0", and -2 shows
            // "-2" from the number's own minus sign.
            val score = "${if (rankScore.score > 0) "+" else ""}${rankScore.score}"
            scoreText.text = score
        }

        private fun clearRankUserView(nickImage: ImageView, rankIco: View, nickName: TextView, scoreText: TextView) {
            // Holders are reused by RecyclerView, so a slot with no entry must be reset or it
            // would still show the previous round's player.
            nickImage.setImageResource(R.drawable.dft_profile)
            rankIco.setBackgroundResource(0)
            nickName.text = ""
            scoreText.text = ""
        }

        /**
         * Only the first three entries are drawn, and later ones are ignored. With fewer than
         * three, the unused slots are cleared.
         */
        fun setView(list: List<MessageCustomGlfRank.RankScore>) {
            list.forEachIndexed { i, item ->
                when (i) {
                    0 -> setupRankUserView(item, containerView.findViewById(R.id.nickImage1), containerView.findViewById(R.id.icoRank1), containerView.findViewById(R.id.nickName1), containerView.findViewById(R.id.score1))
                    1 -> setupRankUserView(item, containerView.findViewById(R.id.nickImage2), containerView.findViewById(R.id.icoRank2), containerView.findViewById(R.id.nickName2), containerView.findViewById(R.id.score2))
                    2 -> setupRankUserView(item, containerView.findViewById(R.id.nickImage3), containerView.findViewById(R.id.icoRank3), containerView.findViewById(R.id.nickName3), containerView.findViewById(R.id.score3))
                }
            }
            // Covers the slots past the end of the list. A list of size 1 clears slots 1 and 2,
            // and a list of size 3 or more gives an empty range.
            for (i in list.size until 3) {
                when (i) {
                    0 -> clearRankUserView(containerView.findViewById(R.id.nickImage1), containerView.findViewById(R.id.icoRank1), containerView.findViewById(R.id.nickName1), containerView.findViewById(R.id.score1))
                    1 -> clearRankUserView(containerView.findViewById(R.id.nickImage2), containerView.findViewById(R.id.icoRank2), containerView.findViewById(R.id.nickName2), containerView.findViewById(R.id.score2))
                    2 -> clearRankUserView(containerView.findViewById(R.id.nickImage3), containerView.findViewById(R.id.icoRank3), containerView.findViewById(R.id.nickName3), containerView.findViewById(R.id.score3))
                }
            }
        }
    }

    class VHLongest(view: View, onClickAllScore: (View) -> Unit) : ConnectBaseViewHolder(view) {

        init {
            containerView.findViewById<View>(R.id.header).clipToOutline = true
            containerView.findViewById<ImageView>(R.id.nickImage).clipToOutline = true
            containerView.findViewById<TextView>(R.id.btnAllRankDistance).setOnClickListener(onClickAllScore)
        }

        fun setView(item: MessageCustomGlfRank.RankDistance) {
            containerView.findViewById<ImageView>(R.id.nickImage).loadNickImage(item.user_no)
            containerView.findViewById<TextView>(R.id.nickName).text = item.nickname.toString()
            // Formats with fixed suffixes and prefixes. For example, distance 245, hole_no 7 and
            // basepar 4 show "245m", "7H" and "Par4".
            containerView.findViewById<TextView>(R.id.score).text = "${item.distance}m"
            containerView.findViewById<TextView>(R.id.courseName).text = item.course.toString()
            containerView.findViewById<TextView>(R.id.hole).text = "${item.hole_no}H"
            containerView.findViewById<TextView>(R.id.basePar).text = "Par${item.basepar}"
        }
    }

    class VHNearest(view: View, onClickAllScore: (View) -> Unit) : ConnectBaseViewHolder(view) {

        init {
            containerView.findViewById<View>(R.id.header).clipToOutline = true
            containerView.findViewById<ImageView>(R.id.nickImage).clipToOutline = true
            // A foreground drawable on the shared header is the only visual difference from
            // VHLongest, which uses the same layout.
            containerView.findViewById<View>(R.id.header).foreground = view.context.getDrawable(R.drawable.d_bg_rank_header_nearest)
            containerView.findViewById<TextView>(R.id.btnAllRankDistance).setOnClickListener(onClickAllScore)
        }

        fun setView(item: MessageCustomGlfRank.RankDistance) {
            containerView.findViewById<ImageView>(R.id.nickImage).loadNickImage(item.user_no)
            containerView.findViewById<TextView>(R.id.nickName).text = item.nickname.toString()
            containerView.findViewById<TextView>(R.id.score).text = "${item.distance}m"
            containerView.findViewById<TextView>(R.id.courseName).text = item.course.toString()
            containerView.findViewById<TextView>(R.id.hole).text = "${item.hole_no}H"
            containerView.findViewById<TextView>(R.id.basePar).text = "Par${item.basepar}"
        }
    }

    companion object {
        /**
         * These values are both the adapter's view types and the entries stored in
         * PagerAdapter.items, so they must stay distinct. Any other value gets a VHEmpty page.
         */
        const val VIEW_TYPE_RANK = 1
        const val VIEW_TYPE_LONGEST = 2
        const val VIEW_TYPE_NEAREST = 3

        fun obtain(parent: ViewGroup): VHSystemRoundGlfRank {
            return VHSystemRoundGlfRank(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_message_system_round_rank, parent, false)
            ).also { vh ->
                vh.containerView.findViewById<RecyclerView>(R.id.pager).let { pager ->
                    pager.layoutManager = LinearLayoutManager(vh.context, LinearLayoutManager.HORIZONTAL, false)
                    pager.adapter = vh.adapter
                    // The computed padding is used only when it is wider than 43dp. Otherwise the
                    // pager keeps its layout padding. In the 330px example above, with 43dp as
                    // 86px, the computed padding is applied.
                    if (vh.padding > 43.dpToPx()) {
                        pager.setPadding(vh.padding, pager.paddingTop, vh.padding, pager.paddingBottom)
                    }
                    // The snap helper is attached after the adapter and padding are set, so its
                    // snap-to-padding alignment uses the final padding.
                    vh.snapHelper.attachToRecyclerView(pager)
                }
            }
        }
    }
}
