/*
 * Backs a RecyclerView with a growing list of items plus an optional trailing loading row, and
 * pairs it with a fetcher that pulls pages in the background. The adapter's mutators keep itemList
 * and the RecyclerView notifications in step, and they report changes to a listener. The trailing
 * row is shown while hasMore is true and the list is not empty, and binding it asks the paired
 * PagingFetchFactory for the next page. That factory fetches on the IO dispatcher, advances its
 * ListQueryParam, then appends the result on the main thread through addList, which also settles
 * hasMore.
 */
package com.calvoto.android.connect.ui.views

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHEmptyMoreLoading
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class RecyclerViewPagingAdapter<T : Any> : ConnectBaseAdapter<ConnectBaseViewHolder>() {

    /**
     * Rows from 0 to size minus one map to these items; changes made to this list directly send no
     * notify call, so callers go through the mutators below.
     */
    val itemList: MutableList<T> = mutableListOf()

    private var onClickItem: ((T) -> Unit)? = null
    private var onLongClickItem: ((T) -> Unit)? = null
    /**
     * Called after most mutators, with the adapter and the same itemList object rather than a
     * copy.
     */
    private var onListUpdate: ((RecyclerViewPagingAdapter<T>, List<T>) -> Unit)? = null

    // null until the first page has been delivered
    var hasMore: Boolean? = null

    /**
     * This and onNextFetch are set only in PagingFetchFactory's init block, so a later factory
     * built on the same adapter replaces them.
     */
    private var onAttachedToRecyclerView: (() -> Unit)? = null

    private var onNextFetch: (() -> Unit)? = null

    /**
     * Click callbacks are read in onBindViewHolder, so a change reaches only rows bound after it.
     */
    fun setOnClickItem(onClickItem: ((T) -> Unit)?) {
        this.onClickItem = onClickItem
    }

    fun setOnLongClickItem(onLongClickItem: ((T) -> Unit)?) {
        this.onLongClickItem = onLongClickItem
    }

    fun setOnUpdateList(onListUpdate: ((RecyclerViewPagingAdapter<T>, List<T>) -> Unit)?) {
        this.onListUpdate = onListUpdate
    }

    open fun addNewItem(item: T, index: Int = 0) {
        itemList.add(index, item)
        notifyItemInserted(index)
        onListUpdate?.invoke(this, itemList)
    }

    /**
     * The footer sits at index itemList.size. Coming from null, only a true value inserts it;
     * afterwards only a change notifies, with true to false removing the footer and false to true
     * inserting it.
     */
    private fun updateHasMore(hasMore: Boolean) {
        if (this.hasMore == null) {
            this.hasMore = hasMore
            if (hasMore) {
                notifyItemInserted(itemList.size)
            }
        } else {
            if (this.hasMore != hasMore) {
                this.hasMore = hasMore
                if (hasMore != true) {
                    notifyItemRemoved(itemList.size)
                } else if (this.hasMore == true) {
                    notifyItemInserted(itemList.size)
                }
            }
        }
    }

    /**
     * Appends after the current items: with 100 items and a 40-item page, the inserted range
     * starts at 100 with count 40, and an existing footer is pushed to 140 by that insert without
     * a notify of its own.
     */
    open fun addList(list: List<T>, hasMorePage: Boolean) {
        val initIdx = itemList.size
        val itemCount = list.size
        if (list.isNotEmpty()) {
            if (itemList.addAll(list)) {
                notifyItemRangeInserted(initIdx, itemCount)
            }
        }
        updateHasMore(hasMorePage)
        onListUpdate?.invoke(this, itemList)
    }

    /**
     * Resetting hasMore to null makes updateHasMore treat the next page as the first one, and lets
     * onAdapterAttechedRecyclerView fetch again.
     */
    open fun clear() {
        hasMore = null
        itemList.clear()
        notifyDataSetChanged()
        onListUpdate?.invoke(this, itemList)
    }

    open fun removeItem(idx: Int) {
        itemList.removeAt(idx)
        notifyItemRemoved(idx)
        // the footer shows only beside an item, so it goes with the last one
        if (itemList.isEmpty() && hasMore == true) notifyItemRemoved(0)
        onListUpdate?.invoke(this, itemList)
    }

    open fun setList(list: List<T>, hasMore: Boolean) {
        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
        updateHasMore(hasMore)
        onListUpdate?.invoke(this, itemList)
    }

    open fun updateItem(idx: Int, item: T) {
        itemList[idx] = item
        notifyItemChanged(idx)
        onListUpdate?.invoke(this, itemList)
    }

    /**
     * For 3 items with hasMore true the count is 4 and position 3 is the loading row; an empty
     * list shows no rows, not even the footer.
     */
    override fun getItemCount(): Int {
        return if (itemList.size == 0) 0 else itemList.size + (if (hasMore == true) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position >= itemList.size) VIEW_TYPE_MORE_LOADING else VIEW_TYPE_NORMAL
    }

    /**
     * Binding the footer row is what requests the next page, so scrolling it into view drives
     * paging; a bind while a fetch is still running starts none.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) =
        when (holder) {
            is VHEmptyMoreLoading -> { onNextFetch?.invoke(); Unit }
            else -> {
                // Listeners are set or cleared on every bind because holders are recycled and
                // would otherwise keep the previous item's callback.
                itemList.getOrNull(position)?.let { item ->
                    onClickItem?.let { onClickItem ->
                        holder.itemView.setOnClickListener { onClickItem(item) }
                    } ?: holder.itemView.setOnClickListener(null)
                    onLongClickItem?.let { onLongClickItem ->
                        holder.itemView.setOnLongClickListener {
                            onLongClickItem(item)
                            // Returning true consumes the long press, so no click follows it.
                            true
                        }
                    } ?: holder.itemView.setOnLongClickListener(null)
                    onBindViewHolder(holder, item, position)
                }
                Unit
            }
        }

    /**
     * Any view type other than VIEW_TYPE_NORMAL yields the loading row holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder = when (viewType) {
        VIEW_TYPE_NORMAL -> onCreateViewHolder(parent)
        else -> VHEmptyMoreLoading.obtain(parent)
    }

    abstract fun onBindViewHolder(holder: ConnectBaseViewHolder, item: T, position: Int)

    abstract fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        onAttachedToRecyclerView?.invoke()
    }

    abstract class PagingFetchFactory<T : Any>(
        val coroutineScope: CoroutineScope,
        val adapter: RecyclerViewPagingAdapter<T>,
        defaultParam: ListQueryParam = ListQueryParam()
    ) {

        var param: ListQueryParam = defaultParam

        /**
         * Called only after a full page; returning null leaves the offset unchanged.
         */
        protected abstract fun nextQueryParamOffset(
            param: ListQueryParam,
            result: List<T>
        ): Int?

        protected abstract suspend fun doFetchNext(param: ListQueryParam): List<T>?

        var nextFetchJob: Job? = null

        init {
            // The guard also lets a fetch start when no job exists yet or the last one has
            // finished.
            adapter.onNextFetch = {
                if (nextFetchJob?.isActive != true) fetchNext()
            }
            adapter.onAttachedToRecyclerView = {
                onAdapterAttechedRecyclerView()
            }
        }

        private fun onAdapterAttechedRecyclerView() {
            // Only the first attach of an untouched adapter starts loading; re-attaching after
            // data has arrived does nothing.
            if (adapter.itemList.size == 0 && adapter.hasMore == null) {
                fetchNext()
            }
        }

        fun clear() {
            adapter.clear()
            param.clearReset()
        }

        protected open suspend fun beforeAddToList(list: List<T>) = list

        protected open fun fetchNext() {
            nextFetchJob = coroutineScope.launch(Dispatchers.IO) {
                // A null result changes nothing. With pageSize 100, a 100-item result keeps
                // hasMore true and moves the offset, while 40 items set it false and keep the
                // offset, so the footer goes away.
                doFetchNext(param)?.let { result ->
                    param.hasMore = result.size == param.pageSize
                    if (param.hasMore) {
                        nextQueryParamOffset(param, result)?.let {
                            param.offset = it
                        }
                    }
                    // beforeAddToList runs on the IO dispatcher. The Main launch is a child of
                    // nextFetchJob, so cancelling that job also drops a pending append, and the
                    // job stays active until the append has run.
                    beforeAddToList(result).apply {
                        launch(Dispatchers.Main) {
                            adapter.addList(this@apply, param.hasMore)
                        }
                    }
                }
            }
        }

        /**
         * Clears the list and restores the param's default offset and hasMore before requesting
         * the first page again. The running fetch is cancelled first, as in resetListQueryParam.
         */
        fun refreshWithFirstLoad() {
            nextFetchJob?.cancel()
            clear()
            fetchNext()
        }

        open fun resetListQueryParam(
            param: ListQueryParam
        ) {
            runCatching {
                nextFetchJob?.cancel()
            }
            // Unlike refreshWithFirstLoad, the new param is used as given, without clearReset, so
            // its offset and hasMore start where its caller left them.
            this.param = param
            adapter.clear()
            fetchNext()
        }

    }

    // list item query param
    open class ListQueryParam(
        val defaultOffset: Int = 0
    ) {
        companion object {
            /**
             * Shared by every ListQueryParam; subclasses can override pageSize instead.
             */
            private var DEFAULT_PAGE_SIZE = 100
        }

        open val pageSize: Int = DEFAULT_PAGE_SIZE
        open var offset: Int = defaultOffset
        open var hasMore = true

        /**
         * Restores the first-page state; PagingFetchFactory.clear relies on it.
         */
        open fun clearReset(){
            offset = defaultOffset
            hasMore = true
        }
    }

    companion object {
        /**
         * getItemViewType returns these, and only VIEW_TYPE_NORMAL rows go to the subclass's
         * onCreateViewHolder.
         */
        const val VIEW_TYPE_NORMAL = 0
        const val VIEW_TYPE_MORE_LOADING = 1
    }
}
