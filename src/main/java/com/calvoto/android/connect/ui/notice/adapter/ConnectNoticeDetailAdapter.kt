/*
 * Shows one notice in a list of zero or one rows. updateNoticeInfo stores the notice and forces a
 * full rebind, and the row then gets that notice through VHConnectNoticeDetailContent.update.
 */
package com.calvoto.android.connect.ui.notice.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.viewholders.VHConnectNoticeDetailContent

class ConnectNoticeDetailAdapter :
    ConnectBaseAdapter<VHConnectNoticeDetailContent>() {
    private var noticeInfo: NotificationInfoRes? = null
    /**
     * No row exists until updateNoticeInfo first runs, and after that there is always one, since
     * the stored notice can be replaced but never cleared.
     */
    override fun getItemCount(): Int = if (noticeInfo == null) 0 else 1

    fun updateNoticeInfo(noticeInfo: NotificationInfoRes) {
        this.noticeInfo = noticeInfo
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VHConnectNoticeDetailContent, position: Int) {
        noticeInfo?.let { info ->
            holder.update(info)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VHConnectNoticeDetailContent {
        return VHConnectNoticeDetailContent.obtain(parent)
    }
}
