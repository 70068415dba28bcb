/*
 * Renders ConnectRoundInfoRes rows through VHConnectListItem and passes its deadlineType to every
 * new holder, so both deadline tabs use one row class.
 */
package com.calvoto.android.connect.ui.deadline

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectListItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class DeadlineConnectListAdapter (val deadlineType: VHConnectListItem.Companion.DeadlineType) : RecyclerViewPagingAdapter<ConnectRoundInfoRes>() {

    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHConnectListItem.obtain(parent, deadlineType)
    }

    /**
     * A holder that is not a VHConnectListItem is skipped without binding.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, item: ConnectRoundInfoRes, position: Int) {
        (holder as? VHConnectListItem)?.update(item)
    }
}
