/*
 * Binds the entry row for the special-friend list. Tapping anywhere on the row opens that list,
 * and update shows a fixed circular avatar with the list size as a count.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.special.SpecialFriendListActivity

class SpecialFriendViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Set once at construction, because opening the list needs no per-row data.
     */
    init {
        itemView.setOnClickListener {
            onClick(it)
        }
    }

    private fun onClick(view : View) {
        SpecialFriendListActivity.invoke(
            itemView.context
        )
    }


    fun update(specialListSize: Int) {
        Glide.with(containerView.findViewById<ImageView>(ResourceIds.Id.nickImg))
            .load(R.drawable.img_specialfriend_nick)
            .circleCrop()
            .into(containerView.findViewById(ResourceIds.Id.nickImg))
        containerView.findViewById<TextView>(ResourceIds.Id.specialCount).setText(specialListSize.toString())
    }
}
