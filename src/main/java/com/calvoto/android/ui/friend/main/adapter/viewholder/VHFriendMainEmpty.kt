/*
 * The holder carries no per-item data, so it has no bind step: its one click listener is wired in
 * init when the holder is built and stays valid however often the row is reused.
 */
package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.profile.settings.SettingOpenInfoActivity
import com.calvoto.android.ui.base.BaseViewHolder

/**
 * Row inflated from layout_exception_no_friends. Its only action is the find-friend text, which
 * opens the open-info settings screen.
 */
class VHFriendMainEmpty(containerView: View): BaseViewHolder(containerView) {
    init {
        containerView.findViewById<TextView>(ResourceIds.id.text_find_friend).setOnClickListener {
            openSettings(it)
        }
    }

    private fun openSettings(view: View) {
        SettingOpenInfoActivity.invoke(view.context)
    }

    companion object {
        fun obtain(parent: ViewGroup): VHFriendMainEmpty {
            // The parent only supplies layout params here; false leaves attaching the view to the
            // list.
            return LayoutInflater.from(parent.context).inflate(R.layout.layout_exception_no_friends,parent, false).run {
                VHFriendMainEmpty(this)
            }
        }
    }
}
