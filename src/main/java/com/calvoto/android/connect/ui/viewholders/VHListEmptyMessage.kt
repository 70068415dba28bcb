/*
 * Creates the holder for the row that carries a list's empty-state message, with a height the
 * caller can choose.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHListEmptyMessage(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        /**
         * The default is 100 passed through dpToPx, taller than the loading row's 40. As with the
         * other blank holders, parent must be a RecyclerView or the cast throws
         * ClassCastException.
         */
        fun obtain(parent: ViewGroup, viewHeigh: Int = 100.dpToPx()): VHListEmptyMessage {
            return LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_list_empty_message, parent, false)
                .apply {
                    layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                        height = viewHeigh
                    }
                }
                .let {
                    VHListEmptyMessage(it)
                }
        }
    }
}
