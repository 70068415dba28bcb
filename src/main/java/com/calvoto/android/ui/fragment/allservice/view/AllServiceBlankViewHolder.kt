/*
 * Holds the view for an empty slot in the all-service list; binding does nothing.
 */
package com.calvoto.android.ui.fragment.allservice.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AllServiceBlankViewHolder(private val rootView: View) :
    RecyclerView.ViewHolder(rootView) {
    val view: View get() = rootView

    fun bind() {
    }
}
