/*
 * Fills the ongoing tournaments block of a profile from onGoingGlfList. bind hides the item when
 * the response, its results or the list is missing or empty. Otherwise it shows the title and body
 * and sends each record to a binder chosen by ongoingType: 1 for ongoing, 2 for joined and 5 for
 * recommended, with other values skipped. The ongoing and joined binders write into the same
 * views, so a later record overwrites what an earlier one set, except where a null field leaves
 * the old text. Taps open tournament web pages through HybridActivity, using paths built from
 * tournamentMainSeq.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.model.TournamentRecord
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult
import com.calvoto.android.support.DateFormatUtil

import analytics.AnalyticsLogger

class OngoingGlfViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Set to the list from the last bind that had entries; because it is lateinit, reading it
     * before such a bind throws.
     */
    lateinit var mList: List<TournamentRecord>
    private val itemLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_item)
    private val bodyLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_body)
    private val tmNameView: TextView = itemView.findViewById(ResourceIds.id.tv_tm_name)
    fun getLayoutItem(): LinearLayout {
        return itemLayout
    }

    private val titleLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_title)
    private val goIcon: ImageView = itemView.findViewById(ResourceIds.id.iv_go)
    private val titleView: TextView = itemView.findViewById(ResourceIds.id.tv_title)
    private val courseLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_course)
    private val courseView: TextView = itemView.findViewById(ResourceIds.id.tv_course)

    private val dateLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_date)
    private val dateView: TextView = itemView.findViewById(ResourceIds.id.tv_date)

    private val shopLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_shop)
    private val shopView: TextView = itemView.findViewById(ResourceIds.id.tv_shop)

    private val showRankingLayout: RelativeLayout = itemView.findViewById(ResourceIds.id.layout_show_ranking)

    private val rankingLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_ranking)
    private val rankView: TextView = itemView.findViewById(ResourceIds.id.tv_rank)
    private val joinCountView: TextView = itemView.findViewById(ResourceIds.id.tv_join_count)

    private val recommendLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_recommend)
    private val recommendTmNameView: TextView = itemView.findViewById(ResourceIds.id.tv_recommend_tm_name)
    private val recommendDateLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_recommend_date)
    private val recommendDateView: TextView = itemView.findViewById(ResourceIds.id.tv_recommend_date)

    /**
     * Type codes that bind dispatches on; a record with any other ongoingType is bound to nothing.
     */
    private val typeOngoing = 1
    private val typeJoined = 2
    private val typeRecommend = 5

    /**
     * Shared by the ongoing and joined types. It sets the title text, the body click, the
     * tournament name, the course, the remaining days and either the rank or the show-ranking
     * button.
     */
    private fun bindOngoing(ctx: Context, item: TournamentRecord) {
        titleView.text = ctx.getString(R.string.profile_ongoing_glf_title_ongoing)

        bodyLayout.setOnClickListener {
            openOngoingTournament(ctx, item, it)
        }
        // A null name leaves the text from any earlier record or bind in place.
        if (item.tmName != null) {
            tmNameView.text = item.tmName
        }

        if (item.courseNm != null) {
            courseLayout.visibility = View.VISIBLE
            courseView.text = item.courseNm
        } else {
            courseLayout.visibility = View.GONE
        }

        // A remainDay of -1 or less hides the date row; 0 gives "D-0" and 3 gives "D-3".
        if (item.remainDay > -1) {
            dateLayout.visibility = View.VISIBLE
            if (item.remainDay == 0) {
                dateView.text = "D-0"
            } else {
                dateView.text = "D-${item.remainDay}"
            }
        } else {
            dateLayout.visibility = View.GONE
        }
        // A positive rank shows the rank and participant count, for example rank 4 with 120
        // joined. Otherwise the ranking row is hidden and the show-ranking button opens the
        // tournament page.
        if (item.rmRank > 0) {
            rankingLayout.visibility = View.VISIBLE
            showRankingLayout.visibility = View.GONE
            rankView.text = item.rmRank.toString()
            joinCountView.text = item.joinCount.toString()
        } else {
            rankingLayout.visibility = View.GONE
            showRankingLayout.visibility = View.VISIBLE
            showRankingLayout.setOnClickListener {
                // The holder is passed so that openJoinedTournament can compare the record type
                // with its typeOngoing constant.
                openJoinedTournament(item, this, ctx, it)
            }
        }
    }

    private fun openOngoingTournament(ctx: Context, item: TournamentRecord, v: View) {
        AnalyticsLogger.logEvent(ctx, "Profile", "Tournament")
        HybridActivity.invokeWithBaseUrl(ctx,"/tournament/#!/tournament/view/${item.tournamentMainSeq}")

    }

    private fun openJoinedTournament(item: TournamentRecord, holder: OngoingGlfViewHolder, ctx: Context, v: View) {
        // Only records of the ongoing type log an analytics event; the page opens for every type.
        if (item.ongoingType == holder.typeOngoing) {
            AnalyticsLogger.logEvent(ctx, "Profile", "Tournament")
        }
        HybridActivity.invokeWithBaseUrl(ctx,"/tournament/#!/tournament/view/${item.tournamentMainSeq}")

    }

    /**
     * An ongoing record also makes the title open the list of the user's own tournaments.
     */
    private fun bindOngoingType(ctx: Context, item: TournamentRecord) {
        bindOngoing(ctx, item)

        titleLayout.setOnClickListener {
            openMyTournaments(ctx, it)
        }
    }

    private fun openMyTournaments(ctx: Context, v: View) {
        HybridActivity.invokeWithBaseUrl(ctx,"/tournament/#!/tournament/my")
    }

    private fun bindRecommend(ctx: Context, item: TournamentRecord) {
        recommendLayout.visibility = View.VISIBLE

        recommendLayout.setOnClickListener {
            openRecommendTournament(ctx, item, it)
        }

        if (item.tmName != null) {
            recommendTmNameView.text = item.tmName
        }

        // The date range appears only when both start and end are present; each end is formatted
        // by DateFormatUtil and the two are joined with " ~ ".
        if ((item.trTimeEnd != null) && (item.trTimeStart != null)) {
            recommendDateLayout.visibility = View.VISIBLE

            val startDate = DateFormatUtil.getCommonDateFormat(item.trTimeStart)
            val endDate = DateFormatUtil.getCommonDateFormat(item.trTimeEnd)

            recommendDateView.text = "$startDate ~ $endDate"
        }
    }

    private fun openRecommendTournament(ctx: Context, item: TournamentRecord, v: View) {
        AnalyticsLogger.logEvent(ctx, "Profile", "Tournament")
        HybridActivity.invokeWithBaseUrl(ctx, "/tournament/#!/tournament/view/${item.tournamentMainSeq}")
    }

    /**
     * Reuses the ongoing binding, then hides the go arrow and shows the shop name when rgnName is
     * set.
     */
    private fun bindJoined(ctx: Context, item: TournamentRecord) {
        bindOngoing(ctx, item)
        goIcon.visibility = View.GONE

        if (item.rgnName != null) {
            shopLayout.visibility = View.VISIBLE
            shopView.text = item.rgnName
        }
    }

    fun bind(ctx: Context?, response: ProfileBodyResult?) {
        if ((response == null) || (response.results == null)) {
            itemLayout.visibility = View.GONE
            return
        }

        // results was checked above, so the assertion holds; a null or empty list hides the item
        // below.
        val list = response.results!!.onGoingGlfResult.onGoingGlfList
        if ((list == null) || (list.size <= 0)) {
            itemLayout.visibility = View.GONE
            return
        }

        // The list from this bind replaces whatever the previous bind stored.
        mList = arrayListOf()
        mList = list
        itemLayout.visibility = View.VISIBLE
        titleLayout.visibility = View.VISIBLE
        bodyLayout.visibility = View.VISIBLE
        // The non-null assertions on ctx throw if a record of types 1, 2 or 5 is bound with a null
        // context.
        list.forEach { item ->
            when (item.ongoingType) {
                typeOngoing -> {
                    bindOngoingType(ctx!!, item)
                }
                typeJoined -> {
                    bindJoined(ctx!!, item)
                }
                typeRecommend -> {
                    bindRecommend(ctx!!, item)
                }
            }
        }
    }

    /**
     * Returns the view that shows the D-day text.
     */
    fun getTvDate() : TextView {
        return dateView
    }
}
