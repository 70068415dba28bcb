/*
 * Gives each RecyclerView row a main-thread coroutine scope tied to its view: the job is cancelled
 * when the view detaches from the window, and replaced when it reattaches or through onRecycled.
 */
package com.calvoto.android.connect.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class ConnectBaseViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer, CoroutineScope,
    View.OnAttachStateChangeListener {
    var job: Job = Job()

    init {
        itemView.addOnAttachStateChangeListener(this)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    open fun onRecycled() {
        job = Job()
    }

    override fun onViewAttachedToWindow(v: View?) {
        // Coroutines can't start in a cancelled job, so a row that reattaches needs a new one.
        if (job.isCancelled) job = Job()
    }

    override fun onViewDetachedFromWindow(v: View?) {
        kotlin.runCatching {
            job.cancel()
        }
    }
}
