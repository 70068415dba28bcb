/*
 * Holder for a row with no content; bind changes nothing on the view.
 */
package com.calvoto.android.ui.profile.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind() {

    }
}
