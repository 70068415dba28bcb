/*
 * Shows a paged list of a group's rounds, with a filter selector and a total count. One lazily
 * built adapter and fetch factory serve the fragment. The factory asks the activity-scoped view
 * model for each page and records the total count and the server offset. After each list update,
 * the adapter's callback copies that count into the header and shows or hides the empty view.
 * Picking a filter zeroes the count and hands a new query param to the base reset.
 */
package com.calvoto.android.connect.ui.rounds

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectMoimRoundListItem
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter.ListQueryParam
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter.PagingFetchFactory
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.viewmodel.ViewModelMoimRoundList

class ConnectMoimRoundToListFragment : ConnectBaseFragment() {
    override val layoutId: Int = AppResources.Layout.fragmnet_moim_rounds_list
    override val hasOptionMenu: Boolean = true

    private val listAdapter by lazy { ListAdapter() }
    /**
     * Built once per fragment instance and starts on the ALL filter, so the chosen filter and the
     * last count persist across view recreation.
     */
    private val fetcher by lazy { FetchFactory(listAdapter, RoundListQueryParam(ConnectMoimRoundListActivity.FILTER_ROUNDLIST_ALL)) }
    /**
     * Maps NORMAL to label 1, REPEAT to label 2 and any other value to label 0, which must match
     * the index mapping used in showFilterListDialog.
     */
    private fun getFilterName(filter: Int): String {
        return when (filter) {
            ConnectMoimRoundListActivity.FILTER_ROUNDLIST_NORMAL -> filterLabels[1]
            ConnectMoimRoundListActivity.FILTER_ROUNDLIST_REPEAT -> filterLabels[2]
            else -> filterLabels[0]
        }
    }
    /**
     * Reading resources needs an attached fragment, and lazy defers that until first use.
     */
    private val filterLabels by lazy { resources.getStringArray(AppResources.StringIds.roundListFilters) }
    private val viewmodel by activityViewModels<ViewModelMoimRoundList>()
    private fun showFilterListDialog() {
        ConnectListDialog.show(requireContext(), null, filterLabels) {
            // The dialog passes the chosen index; the label updates at once, while the count is
            // blanked until the next page reports a new total.
            requireView().findViewById<TextView>(AppResources.Id.roundFilter).text = filterLabels[it]
            requireView().findViewById<TextView>(AppResources.Id.roundCount).text = null
            fetcher.resetListQueryParam(
                when (it) {
                    1 -> RoundListQueryParam(ConnectMoimRoundListActivity.FILTER_ROUNDLIST_NORMAL)
                    2 -> RoundListQueryParam(ConnectMoimRoundListActivity.FILTER_ROUNDLIST_REPEAT)
                    else -> RoundListQueryParam(ConnectMoimRoundListActivity.FILTER_ROUNDLIST_ALL)
                }
            )
        }
    }
    private fun updateEmptyView() {
        val listEmptyView = requireView().findViewById<View>(AppResources.Id.listEmptyView)
        // Visible only while the adapter holds no items.
        listEmptyView.visibility = if (fetcher.adapter.itemList.isEmpty()) View.VISIBLE else View.GONE
    }

    inner class RoundListQueryParam(var filter: Int) : ListQueryParam()
    inner class ListAdapter : RecyclerViewPagingAdapter<ConnectRoundInfoRes>() {
        override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
            return VHConnectMoimRoundListItem.obtain(parent)
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, item: ConnectRoundInfoRes, position: Int) {
            (holder as? VHConnectMoimRoundListItem)?.update(item)
        }
    }

    inner class FetchFactory(adapter: ListAdapter, param: RoundListQueryParam) : PagingFetchFactory<ConnectRoundInfoRes>(this@ConnectMoimRoundToListFragment, adapter, param) {

        var totalRoundCount = 0

        override suspend fun doFetchNext(param: ListQueryParam): List<ConnectRoundInfoRes>? {
            // A param of any other type yields null instead of a page.
            val p = (param as? RoundListQueryParam) ?: return null
            viewmodel.listOfRound(p)?.run {
                totalRoundCount = this.totalCount
                // The server's lastOffset replaces param.offset for the next request; a null
                // lastOffset leaves the offset unchanged.
                this.lastOffset?.let { param.offset = it }
                // A response with null rounds becomes an empty page, unlike a null response, which
                // returns null below.
                return this.rounds ?: listOf()
            }
            return null
        }

        /**
         * Returns null for every page because the offset is already written in doFetchNext from
         * the server's lastOffset.
         */
        override fun nextQueryParamOffset(param: ListQueryParam, result: List<ConnectRoundInfoRes>): Int? {
            return null
        }

        override fun resetListQueryParam(param: ListQueryParam) {
            // Zeroed before the base reset so the header cannot show the previous filter's total.
            totalRoundCount = 0
            super.resetListQueryParam(param)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        requireActivity().setTitle("라운드 일정")
        inflater.inflate(AppResources.Menu.menu_connect_moim_round_list, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Connect info is copied only once; if the host is another activity type or returns null,
        // the view model stays uninitialized.
        if (!viewmodel.isInitializedConnectInfo()) {
            (requireActivity() as? ConnectMoimRoundListActivity)?.getConnectInfo()?.let {
                viewmodel.connectInfo = it
            }
        }
        requireView().findViewById<TextView>(AppResources.Id.roundFilter).setOnClickListener { showFilterListDialog() }
        requireView().findViewById<RecyclerView>(AppResources.Id.listview).run {
            adapter = fetcher.adapter
        }
        requireView().findViewById<TextView>(AppResources.Id.roundCount).run {
            // Shows 0 before the first fetch, or the last known total when the view is recreated.
            text = fetcher.totalRoundCount.toString()
        }
        // Runs on each list update to refresh the count and the empty view together.
        listAdapter.setOnUpdateList { _, _ ->

            requireView().findViewById<TextView>(AppResources.Id.roundCount).run {
                text = fetcher.totalRoundCount.toString()
            }

            updateEmptyView()

        }
        listAdapter.setOnClickItem {
            (requireActivity() as? ConnectMoimRoundListActivity)?.onClickListItem(it)
        }

        requireView().findViewById<View>(AppResources.Id.listEmptyView).run {
            (this as? EmptyListView)?.setup(AppResources.Drawable.img_dft_photo, "라운드를 개설해 모임 멤버들과\n즐겨보세요!")
        }
        // Refreshes the empty view here only when the adapter's hasMore is non-null; otherwise the
        // update callback sets it later.
        if (fetcher.adapter.hasMore != null) updateEmptyView()

        (fetcher.param as? RoundListQueryParam)?.let {
            // Restores the filter label from the kept param, since a recreated view would
            // otherwise show its layout default.
            requireView().findViewById<TextView>(AppResources.Id.roundFilter).text = getFilterName(it.filter)
        }
    }
}
