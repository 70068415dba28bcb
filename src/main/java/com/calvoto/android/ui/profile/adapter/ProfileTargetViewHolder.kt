package com.calvoto.android.ui.profile.adapter

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.ResourceIds
import com.calvoto.android.profile.response.myprofile.ProfileTargetNewResult

/**
 * Shows at most one notice panel, chosen by the result code; any other code leaves both panels as
 * the layout set them.
 */
class ProfileTargetViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // 비밀설정누락 layout
    private val layoutRound = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_round)
    private val layoutSecret = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_secret)
    private val layoutRoundDefault = layoutRound.visibility
    private val layoutSecretDefault = layoutSecret.visibility

    private val codeSecret = "-51"
    private val codeSecretAlt = "-52"
    private val codeRound = "-53"

    fun bind(response: ProfileTargetNewResult) {
        // 비밀설정누락 layout
        val code = response.results.result.code

        // "-51" and "-52" both open the secret panel, "-53" the round panel; the other panel is
        // hidden, and any other code restores the layout's own visibility on a reused holder.
        if (code == codeSecret) {
            layoutSecret.visibility = View.VISIBLE
            layoutRound.visibility = View.GONE
        } else if (code == codeRound) {
            layoutRound.visibility = View.VISIBLE
            layoutSecret.visibility = View.GONE
        } else if (code == codeSecretAlt) {
            layoutSecret.visibility = View.VISIBLE
            layoutRound.visibility = View.GONE
        } else {
            layoutSecret.visibility = layoutSecretDefault
            layoutRound.visibility = layoutRoundDefault
        }
    }
}
