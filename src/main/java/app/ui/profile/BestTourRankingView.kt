/*
 * Builds profile rows for best tournament results. Each addViews call inflates an item layout,
 * appends it to this LinearLayout, binds its children and fills them from a CourseTournament. A
 * missing end date or course hides that row. A missing name, or a rank or join count of zero or
 * less, leaves the inflated text unchanged. Tapping an item logs an analytics action and opens the
 * tournament page in HybridActivity, using the sequence stored in the item's tag.
 */
package app.ui.profile

import analytics.AnalyticsLogger
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.model.CourseTournament
import com.calvoto.android.support.DateFormatUtil
import java.text.DecimalFormat

class BestTourRankingView(context: Context?) : LinearLayout(context) {
    /**
     * Groups digits and drops decimals. For example, 12345 becomes "12,345", with the separator
     * taken from the default locale.
     */
    private val Int.formatCount: String
        get() {
            val decimalFormat = DecimalFormat("#,###")
            return decimalFormat.format(this)
        }

    /**
     * Must run after inflation; every lateinit field stays unset until this assigns it.
     */
    private fun bindViews(v: View) {
        layoutItem = v.findViewById<LinearLayout>(R.id.layout_item)
        tvTmName = v.findViewById<TextView>(R.id.tv_tm_name)
        layoutCourse = v.findViewById<LinearLayout>(R.id.layout_course)
        tvCourse = v.findViewById<TextView>(R.id.tv_course)
        layoutDate = v.findViewById<LinearLayout>(R.id.layout_date)
        tvDate = v.findViewById<TextView>(R.id.tv_date)
        tvRank = v.findViewById<TextView>(R.id.tv_rank)
        tvJoinCount = v.findViewById<TextView>(R.id.tv_join_count)
    }

    private lateinit var tvRank: TextView
    private lateinit var tvJoinCount: TextView
    private lateinit var tvTmName: TextView
    private lateinit var layoutCourse: LinearLayout
    private lateinit var tvCourse: TextView
    private lateinit var layoutDate: LinearLayout
    lateinit var layoutItem: LinearLayout
    lateinit var tvDate: TextView
    /**
     * Each call adds another row, so the lateinit fields always point at the most recently added
     * item.
     */
    fun addViews(ctx: Context, bestGlf: CourseTournament) {
        val view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_profile_best_tour_item, this, false)
        val layout = view as LinearLayout
        this.addView(layout)
        this.bindViews(layout)
        if (bestGlf.tmName != null) {
            tvTmName!!.setText(bestGlf.tmName)
        }
        if (bestGlf.trTimeEnd != null) {
            tvDate!!.setText("~ " + DateFormatUtil.getCommonDateFormat(bestGlf.trTimeEnd))
        } else {
            layoutDate!!.setVisibility(View.GONE)
        }
        if (bestGlf.rmRank > 0) {
            tvRank!!.setText(bestGlf.rmRank.formatCount)
        }
        if (bestGlf.joinCount > 0) {
            tvJoinCount!!.setText("/ " + bestGlf.joinCount.formatCount + " " + "명")
        }
        if (bestGlf.courseNm != null) {
            tvCourse!!.setText(bestGlf.courseNm)
        } else {
            layoutCourse!!.setVisibility(View.GONE)
        }
        // The click listener reads this tag back, so the opened URL ends with this item's
        // tournamentMainSeq.
        layoutItem.setTag(bestGlf.tournamentMainSeq)
        layoutItem.setOnClickListener(View.OnClickListener { view ->
            AnalyticsLogger.logAction(ctx, "Profile", "TournamentRank")
            HybridActivity.invokeWithBaseUrl(ctx, "/tournament/#!/tournament/view/" + view.tag)
        })
    }
}
