/*
 * A footer row for the finish-soon list: its more button starts DeadlineConnectListActivity from
 * the clicked view's context, and obtain inflates its layout.
 */
package com.calvoto.android.connect.ui.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.deadline.DeadlineConnectListActivity

class VHConnectMainDeadlineMore(view: View) : ConnectBaseViewHolder(view) {
    init {
        // The listener is registered once, in init, when the holder is created.
        itemView.findViewById<View>(R.id.btnMore).setOnClickListener { onClickMore(it) }
    }

    private fun onClickMore(view: View) {
        // Builds the intent with launchIntent, then starts it with the same context.
        view.context.let { DeadlineConnectListActivity.launchIntent(it).run{ it.startActivity(this)
        } }
    }

    companion object {
        fun obtain(context: Context, parent: ViewGroup) = VHConnectMainDeadlineMore(
            LayoutInflater.from(context).inflate(
                R.layout.view_connect_main_finish_soon_more_item, parent, false
            )
        )
    }

}
