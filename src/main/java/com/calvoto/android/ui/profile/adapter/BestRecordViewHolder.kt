/*
 * Shows the best-record card of a profile, with hit count, driver distance and putt distance. bind
 * reads bestRecordResult and leaves the views unchanged when it is absent. Values that are zero or
 * below are shown as "-". When the record has a positive round number, tapping the title opens
 * that round's scorecard web page and logs an analytics event.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.ResourceIds
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult

import analytics.AnalyticsLogger

class BestRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_title)
    val tvHitCount: TextView = itemView.findViewById(ResourceIds.id.tv_hitCount)
    private val driverView: TextView = itemView.findViewById(ResourceIds.id.tv_driver)
    private val puttView: TextView = itemView.findViewById(ResourceIds.id.tv_putt)

    private fun openScorecard(ctx: Context?, view: View) {
        AnalyticsLogger.logEvent(ctx, "Profile", "Scorecard")
        // The tag holds the round number set in bind, so a round number of 42 gives the path
        // "/scorecards/#/detail/42".
        HybridActivity.invokeWithBaseUrl(ctx,"/scorecards/#/detail/${view.tag}")
    }

    fun bind(ctx: Context?, response: ProfileBodyResult?) {
        val result = response?.results?.bestRecordResult
        if (result != null) {
            val best = result.bestRecord
            // A round number of zero or below adds no click listener to the title.
            if (best.roundNo > 0) {
                // The round number is read back from the tag when opening the scorecard
                titleLayout.tag = best.roundNo
                titleLayout.setOnClickListener {
                    openScorecard(ctx, it)
                }
            }
            if (best.bestHitCount > 0) {
                tvHitCount.text = best.bestHitCount.toString()
            } else {
                tvHitCount.text = "-"
            }
            if (best.bestDistance > 0f) {
                // The float is printed with Kotlin's default formatting and an "m" suffix, so
                // 245.0f shows as "245.0m".
                driverView.text = "${best.bestDistance}m"
            } else {
                driverView.text = "-"
            }
            if (best.bestPuttDistance > 0f) {
                puttView.text = "${best.bestPuttDistance}m"
            } else {
                puttView.text = "-"
            }
        }
    }

}
