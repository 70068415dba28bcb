/*
 * Wraps a plain, empty View created from the parent's context in a holder, with no layout inflated
 * and nothing bound.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.view.View
import android.view.ViewGroup
import com.calvoto.android.ui.base.BaseViewHolder

class VHFriendFactory(itemView: View) : BaseViewHolder(itemView) {
    companion object {
        fun obtain(viewGroup: ViewGroup): VHFriendFactory {
            val view = View(viewGroup.context)
            return VHFriendFactory(view)
        }
    }
}
