/*
 * Shows averages over five games (hit count, driver distance, putt count, fairway rate, green rate
 * and par-save rate) in one card. bind first fills the views from the user's own profile response,
 * when it has a fiveGameAverage. It then overwrites every one of those views with the target
 * record from the comparison response, when that record is present. If neither is present the
 * views keep whatever text they had before.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.ResourceIds
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult
import com.calvoto.android.profile.response.myprofile.ProfileTargetNewResult

class FiveGameAverageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * tvText and driverView look up the same id, so getTvText returns the view that bind fills
     * with driver distance.
     */
    private val tvText: TextView = itemView.findViewById(ResourceIds.id.tv_driver)
    val tvHitCount: TextView = itemView.findViewById(ResourceIds.id.tv_hitCount)
    private val driverView: TextView = itemView.findViewById(ResourceIds.id.tv_driver)
    private val puttView: TextView = itemView.findViewById(ResourceIds.id.tv_putt)
    private val fairwayView: TextView = itemView.findViewById(ResourceIds.id.tv_fair)
    private val greenView: TextView = itemView.findViewById(ResourceIds.id.tv_green)
    private val parSaveView: TextView = itemView.findViewById(ResourceIds.id.tv_par)

    fun bind(ctx: Context?, responseMy: ProfileBodyResult?, responseTarget: ProfileTargetNewResult?) {
        val fiveGameAverage = responseMy?.results?.fiveGameAverageResult?.fiveGameAverage
        if (fiveGameAverage != null) {
            // results cannot be null here, because fiveGameAverage was reached through it by safe
            // calls. The par-save rate is read from myAbilityResult rather than from the five-game
            // average.
            val parSaveRate = responseMy.results!!.myAbilityResult.entity.myRecord.parSaveRate
            // If the average has a fraction, toInt drops it, so 85.7 is shown as "85".
            tvHitCount.text = fiveGameAverage.averageHitCount.toInt().toString()
            driverView.text = "${fiveGameAverage.averageDriverDistance}m"
            // The putt count is shown with the counter suffix "개", for example "31.5개".
            puttView.text = "${fiveGameAverage.averagePutCount}개"
            fairwayView.text = "${fiveGameAverage.fairwayRate}%"
            greenView.text = "${fiveGameAverage.greenRate}%"
            parSaveView.text = "$parSaveRate%"
        }

        // A target record, when present, replaces the values shown above
        val target = responseTarget?.results?.result?.compareInfo?.targetRecord
        if (target != null) {
            // Every field is rewritten here, so when both responses have data, none of the user's
            // own values stay on screen.
            tvHitCount.text = target.averageHitCount.toInt().toString()
            driverView.text = "${target.averageDriverDistance}m"
            puttView.text = "${target.averagePutCount}개"
            fairwayView.text = "${target.fairwayRate}%"
            greenView.text = "${target.greenRate}%"
            parSaveView.text = "${target.parSaveRate}%"
        }
    }

    /**
     * Returns the shared driver-distance TextView.
     */
    fun getTvText(): TextView {
        return tvText
    }
}
