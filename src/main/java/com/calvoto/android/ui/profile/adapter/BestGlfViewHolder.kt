/*
 * Fills the best tournament rankings block of a profile list from a profile response. bind takes
 * bestGlfResult from the response and hides the whole item when the response, its results, the
 * result or its list is missing or empty. Otherwise it clears the list container and appends one
 * BestTourRankingView per entry, up to three. It also points the title at the closed-tournaments
 * web page, which logs an analytics event and opens through HybridActivity.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.ResourceIds
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.model.CourseTournament
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult

import app.ui.profile.BestTourRankingView

import analytics.AnalyticsLogger

class BestGlfViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val layoutItem: LinearLayout = itemView.findViewById(ResourceIds.id.layout_item)
    private val listLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout)
    /**
     * Holds only the ranking view made most recently; it is replaced on every loop pass and is not
     * read anywhere else.
     */
    private lateinit var bestTourRankingView: BestTourRankingView

    private val titleLayout: LinearLayout = itemView.findViewById(ResourceIds.id.layout_title)

    /**
     * Reset on each bind, so every bind adds at most three rankings.
     */
    private var shownCount = 0

    private fun openClosedTournaments(ctx: Context?, v: View) {
        AnalyticsLogger.logEvent(ctx, "Profile", "TournamentRank")
        // The non-null assertion throws if the holder was bound with a null context; the path is
        // relative and is handed to invokeWithBaseUrl.
        HybridActivity.invokeWithBaseUrl(ctx!!, "/tournament/#!/tournament/my/closed")
    }

    fun bind(ctx: Context?, response: ProfileBodyResult?) {
        val results = response?.results
        // A missing response or missing results both give null here, so either case takes the
        // branch that hides the item.
        val bestGlfResult = if ((response == null) || (results == null)) {
            null
        } else {
            results.bestGlfResult
        }
        if (bestGlfResult != null) {
            if (bestGlfResult.bestGlfList.size > 0) {

                ArrayList<CourseTournament>()
                listLayout.removeAllViews()
                shownCount = 0
                // A recycled holder may have been hidden by an earlier bind with no data, so
                // visibility is restored on each bind that has entries.
                layoutItem.visibility = View.VISIBLE
                for (item in bestGlfResult.bestGlfList) {
                    // A new ranking view is created per entry and appended; earlier added views
                    // are removed before each bind.
                    bestTourRankingView = BestTourRankingView(ctx)
                    // ctx must be non-null whenever the list has entries, or this assertion throws
                    // during binding.
                    bestTourRankingView.addViews(ctx!!, item)
                    listLayout.addView(bestTourRankingView)
                    // With five entries the count goes 1, 2, 3 and the loop breaks at 3, so only
                    // the first three entries are shown.
                    shownCount++
                    // Stop once more than two rankings have been added
                    if (shownCount > 2) {
                        break
                    }
                }

                // The listener is set again on each bind and captures that bind's context.
                titleLayout.setOnClickListener {
                    openClosedTournaments(ctx, it)
                }
            } else {
                layoutItem.visibility = View.GONE
            }
        } else {
            layoutItem.visibility = View.GONE
        }
    }

    /**
     * Exposes the container that bind fills with ranking views.
     */
    fun getLayout(): LinearLayout {
        return listLayout
    }

    fun getLayoutItem(): LinearLayout {
        return layoutItem
    }
}
