/*
 * Redraws the rows at the previous and the new selected position when SelectedPositionProperty
 * posts it to a Handler.
 */
package com.calvoto.android.ui.friend.classmate.adapter

internal class NotifyItemsRunnable(
    private val adapter: ClassmateAdapter,
    private val oldPosition: Int,
    private val newPosition: Int
) : Runnable {
    override fun run() {
        adapter.notifyItemChanged(oldPosition)
        adapter.notifyItemChanged(newPosition)
    }
}
