/*
 * Groups rounds by join deadline and by time deadline, each with its own count, alongside filter,
 * offset and size fields.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

data class DeadlineRes(
    val filter: Int,
    val joinDeadlineCount: Int,
    val joinDeadlines: List<ConnectRoundInfoRes>,
    val offset: Int,
    val size: Int,
    val timeDeadlineCount: Int,
    val timeDeadlines: List<ConnectRoundInfoRes>
) : IRecyclerViewAdapterViewType {
    /**
     * Always 5, whatever the data holds.
     */
    override val viewtype: Int
        get() = 5
}
