/*
 * Creates the holder for the blank row shown while more items load, and always overrides its
 * height.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHEmptyMoreLoading(view: View) : ConnectBaseViewHolder(view) {
    companion object {
        /**
         * The default height is 40 passed through dpToPx, and unlike VHEmpty the height is set
         * even when the caller passes nothing. The cast requires parent to be a RecyclerView.
         */
        fun obtain(parent: ViewGroup, viewHeigh: Int = 40.dpToPx()): VHEmptyMoreLoading {
            return LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_empty_more_loading,parent, false)
                .apply {
                    layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                        height = viewHeigh
                    }
                }
                .let {
                    VHEmptyMoreLoading(it)
                }
        }
    }
}
