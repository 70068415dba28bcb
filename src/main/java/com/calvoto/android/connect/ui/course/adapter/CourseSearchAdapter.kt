/*
 * Shows course search results as a list: each row is bound from the current list entry, and
 * tapping a row passes that entry to the click callback given at construction.
 */
package com.calvoto.android.connect.ui.course.adapter

import android.view.ViewGroup

import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectCourseItem

class CourseSearchAdapter(val onClickItem: (CourseInfoRes) -> Unit) :
    ConnectBaseAdapter<ConnectBaseViewHolder>() {
    var list: List<CourseInfoRes>? = null

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the end of the list, or when the list
        // is null.
        list?.getOrNull(position)?.also { item ->
            (holder as? VHConnectCourseItem)?.update(item)
            holder.itemView.setOnClickListener { onClickItem(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder =
        VHConnectCourseItem.obtain(parent)
}
