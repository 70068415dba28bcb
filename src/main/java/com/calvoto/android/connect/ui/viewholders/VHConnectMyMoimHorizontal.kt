package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

/**
 * A page of my moims on the Connect home when there are three or more: up to three rows like
 * VHConnectMyMoimVertical, side by side pages as wide as the list.
 */
class VHConnectMyMoimHorizontal(view: View, private val onClick: (ClubInfoRes) -> Unit) : ConnectBaseViewHolder(view) {
    private val container: LinearLayout = containerView.findViewById(AppResources.Id.containerMoims)

    fun update(items: List<ClubInfoRes>) {
        while (container.childCount < items.size) {
            container.addView(VHConnectMyMoimVertical.inflateRow(container))
        }
        for (i in 0 until container.childCount) {
            val row = container.getChildAt(i)
            val item = items.getOrNull(i)
            row.visibility = if (item == null) View.INVISIBLE else View.VISIBLE
            item?.let { VHConnectMyMoimVertical.bind(row, it, onClick) }
        }
    }

    companion object {
        fun obtain(parent: ViewGroup, onClick: (ClubInfoRes) -> Unit): VHConnectMyMoimHorizontal {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_connect_my_moim_page, parent, false)
            // each page takes the width of the list
            view.layoutParams = view.layoutParams.apply { width = parent.width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT }
            return VHConnectMyMoimHorizontal(view, onClick)
        }
    }
}
