/*
 * Fills one compare-history row with the course name, the formatted date and both hit counts, and
 * colors the two counts by which one is lower. bind tags the row with its roundNo, and the click
 * listener reads that tag back to open the scorecard detail page through HybridActivity.
 */
package com.calvoto.android.ui.profile.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.ResourceIds
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.rank.model.AnalysisCompare
import com.calvoto.android.support.DateFormatUtil

class CompareHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // 스코어 상세
    private fun openScorecardDetail(view: View) {
        val ctx = view.context
        // The path comes from the tag that bind set, e.g. roundNo 1234 gives
        // "/scorecards/#/detail/1234".
        HybridActivity.invokeWithBaseUrl(
            ctx,
            "/scorecards/#/detail/" + view.tag
        )
    }

    fun bind(data: AnalysisCompare) {
        itemView.findViewById<TextView>(ResourceIds.id.compare_tv_cc_name).text = data.ccName
        itemView.findViewById<TextView>(ResourceIds.id.compare_tv_date).text = DateFormatUtil.getCommonDateFormat(data.roundDate)
        itemView.findViewById<TextView>(ResourceIds.id.compare_tv_my_score).text = data.hitCount.toString()
        itemView.findViewById<TextView>(ResourceIds.id.compare_tv_target_score).text = data.targetHitCount.toString()
        itemView.findViewById<LinearLayout>(ResourceIds.id.compare_item).tag = data.roundNo

        itemView.findViewById<LinearLayout>(ResourceIds.id.compare_item).setOnClickListener { view ->
            openScorecardDetail(view)
        }

        val my = data.hitCount
        val target = data.targetHitCount
        // The lower count gets "#2272ed" and the other gets "#333333"; e.g. my 88 against target
        // 92 takes this branch. Every branch sets both colors, so a recycled holder never keeps a
        // previous row's color.
        if (my < target) {
            itemView.findViewById<TextView>(ResourceIds.id.compare_tv_my_score).setTextColor(Color.parseColor("#2272ed"))
            itemView.findViewById<TextView>(ResourceIds.id.compare_tv_target_score).setTextColor(Color.parseColor("#333333"))
        } else if (my > target) {
            itemView.findViewById<TextView>(ResourceIds.id.compare_tv_my_score).setTextColor(Color.parseColor("#333333"))
            itemView.findViewById<TextView>(ResourceIds.id.compare_tv_target_score).setTextColor(Color.parseColor("#2272ed"))
        } else {
            itemView.findViewById<TextView>(ResourceIds.id.compare_tv_my_score).setTextColor(Color.parseColor("#333333"))
            itemView.findViewById<TextView>(ResourceIds.id.compare_tv_target_score).setTextColor(Color.parseColor("#333333"))
        }
    }
}
