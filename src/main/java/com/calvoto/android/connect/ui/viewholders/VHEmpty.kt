/*
 * Creates the holder for a blank row and can force that row's height.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHEmpty(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        /**
         * With viewHeigh null, the height from the layout file is kept; given a value such as 200,
         * the row becomes exactly 200 pixels tall. The cast expects parent to be a RecyclerView,
         * because inflating with a parent but without attaching takes that parent's layout params
         * type.
         */
        fun obtain(parent: ViewGroup, viewHeigh: Int? = null): VHEmpty {
            return LayoutInflater.from(parent.context)
                .let {
                    it.inflate(
                        AppResources.Layout.view_empty,
                        parent,
                        false
                    )
                }
                .also {
                    viewHeigh?.let { vh ->
                        it.layoutParams = (it.layoutParams as RecyclerView.LayoutParams).apply {
                            height = vh
                        }
                    }
                }
                .let {
                    VHEmpty(it)
                }
        }
    }
}
