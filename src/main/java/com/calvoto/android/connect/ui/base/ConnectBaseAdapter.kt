/*
 * Base adapter that lets each view holder release its own state through onRecycled before the
 * holder is reused.
 */
package com.calvoto.android.connect.ui.base

import androidx.recyclerview.widget.RecyclerView

abstract class ConnectBaseAdapter<VH : ConnectBaseViewHolder> : RecyclerView.Adapter<VH>() {

    override fun onViewRecycled(holder: VH) {
        holder.onRecycled()
        super.onViewRecycled(holder)
    }

}
