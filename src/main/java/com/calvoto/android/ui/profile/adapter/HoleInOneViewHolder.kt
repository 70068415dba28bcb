/*
 * Shows the hole-in-one count from the profile response. When the count is zero or less, or when
 * it cannot be read, the row is disabled instead.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult

class HoleInOneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layoutItem: LinearLayout = itemView.findViewById<View>(Id.layout_item) as LinearLayout
    private val holeInOneText: TextView = itemView.findViewById<View>(Id.tv_hole_in_one) as TextView
    fun bind(ctx: Context?, response: ProfileBodyResult?) {
        // A null response throws at the !!, and like any other exception it reaches the catch,
        // which disables the row.
        try {
            val bestRecordCount = response!!.results.bestRecordResult.scoreHistory.holeinoneCount
            if (bestRecordCount > 0) {
                holeInOneText.text = Integer.toString(bestRecordCount)
            } else {
                layoutItem.isEnabled = false
            }
        } catch (e: Exception) {
            layoutItem.isEnabled = false
        }
    }
}
