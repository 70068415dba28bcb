/*
 * Shows the user's eagle, birdie and par counts from the score history of the best-record result.
 * Each count is formatted with thousands grouping. A count of -1 or below leaves its view
 * unchanged. A missing response or results, or any exception while binding, is caught and ignored,
 * so the views keep their earlier text.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.ResourceIds
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult

import java.text.DecimalFormat

class ScoreSummaryViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val eagleView: TextView = itemView.findViewById(ResourceIds.id.tv_eagle)
    private val birdieView: TextView = itemView.findViewById(ResourceIds.id.tv_birdie)
    private val parView: TextView = itemView.findViewById(ResourceIds.id.tv_par)

    /**
     * Groups digits with the default locale's separator, so 1234 becomes "1,234" in an English
     * locale; 0 gives "0".
     */
    private fun formatCount(count: Int) : String {
        return DecimalFormat("#,###").format(count).toString()
    }

    fun bind(ctx: Context?, response: ProfileBodyResult?) {
        try {
            // The assertions throw when the response or its results are null; the catch below
            // swallows that, so nothing is updated.
            val scoreSummary = response!!.results!!.bestRecordResult.scoreHistory

            // A count of 0 is still shown as "0"; only negative counts are skipped.
            if (scoreSummary.eagleCount > -1) {
                eagleView.text = formatCount(scoreSummary.eagleCount)
            }
            if (scoreSummary.birdieCount > -1) {
                birdieView.text = formatCount(scoreSummary.birdieCount)
            }
            if (scoreSummary.parCount > -1) {
                parView.text = formatCount(scoreSummary.parCount)
            }
        } catch (ignored: Exception) {}
    }
}
