/*
 * Shows a paged list of round records in a RecyclerView, with a dialog filter that switches
 * between all, network-play and GLF records. A FetchFactory loads each page through the
 * activity-scoped ViewModelConnectMain, stores the total count, and moves a date offset forward in
 * the shared RoundRecordQueryParam. The adapter's update callback calls checkEmptyView, which
 * refreshes the count label and the empty view. Tapping an item picks a web record URL from the
 * kind of record it holds and opens it through ConnectService. onViewCreated sets up the views and
 * then attaches the fetcher's adapter, which is where the lazy fetcher is first read.
 */
package com.calvoto.android.connect.ui.main.chat

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.network.model.connect.RoundConnectRecordRes
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.main.IConnectMainFragment
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.decoration.ChatListSectionDecoration
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.viewmodel.ViewModelConnectMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectChatTabRoundHistoryFragment : ConnectBaseFragment(), IConnectMainFragment {

    companion object {
        /**
         * Values sent as RoundRecordQueryParam.connectType; the filter dialog maps index 0, 1 and
         * 2 to -1, 0 and 3.
         */
        const val ROUND_REOCDE_QUERY_ALL: Int = -1
        const val ROUND_REOCDE_QUERY_NETPLY: Int = 0
        const val ROUND_REOCDE_QUERY_GLF: Int = 3

    }
    override val hasOptionMenu: Boolean = false
    override val layoutId: Int = R.layout.fragment_connect_chat_round_history
    private val viewmodel by activityViewModels<ViewModelConnectMain>()

    /**
     * Labels for the filter dialog; their order must match the index mapping in
     * onClickedRoundRecordFilter, which also copies the chosen label onto the filter button.
     */
    private val filterListOfRoundRecord = arrayOf("전체", "넷플", "GLF")
    inner class FetchFactory(
        adapter: ConnectChatHistoryListAdapter,
        val queryParam: RoundRecordQueryParam
    ): RecyclerViewPagingAdapter.PagingFetchFactory<RoundConnectRecordRes>(this@ConnectChatTabRoundHistoryFragment, adapter, queryParam) {
        // Total from the last successful query, shown in the count label by checkEmptyView.
        var allRoundRecordCount = 0
        // Returns null when the param is of another type or the ViewModel query returns null;
        // otherwise returns the page's records.
        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<RoundConnectRecordRes>? {
            if ((param is RoundRecordQueryParam).not()) {
                return null
            }

            val param = param as RoundRecordQueryParam
            return viewmodel.queryNetworkPlayHistory(param)?.let {
                allRoundRecordCount = it.totalCount
                // the next page starts after the last record's round start date
                val last = it.records.lastOrNull()
                // Changes the shared param in place so the next fetch continues after the last
                // record's roundStartDate; an empty page sets the offset back to 0.
                param.offsetDate = last?.roundStartDate ?: 0L
                it.records
            }
        }

        override fun nextQueryParamOffset(
            param: RecyclerViewPagingAdapter.ListQueryParam,
            result: List<RoundConnectRecordRes>
        ): Int? {
            // Always null; the paging position is kept in offsetDate instead.
            return null
        }
    }
    private val historyAdapter: ConnectChatHistoryListAdapter by lazy {
        ConnectChatHistoryListAdapter().apply {
            setOnClickItem {
                onClickNetworkHistoryItem(it)
            }
            setOnUpdateList { _, _ ->
                checkEmptyView()
            }
        }
    }
    private val roundRecordFetcher by lazy {
        FetchFactory(historyAdapter, RoundRecordQueryParam())
    }

    private fun checkEmptyView() {
        // Switched to Dispatchers.Main because it updates views.
        launch(Dispatchers.Main) {
            requireView().findViewById<TextView>(R.id.coundOfRoundRecord).apply {
                text = roundRecordFetcher.allRoundRecordCount.toString()
            }
            (requireView().findViewById<View>(R.id.listEmptyView) as? EmptyListView)?.apply {
                // The empty view shows only when hasMore is non-null and no items are loaded; a
                // null hasMore keeps it hidden even when the list is empty.
                visibility = if (historyAdapter.hasMore != null && historyAdapter.itemList.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }


    /**
     * One page query: connectType stays fixed for a filter choice, and offsetDate is moved forward
     * by doFetchNext.
     */
    class RoundRecordQueryParam(
        val connectType: Int = ROUND_REOCDE_QUERY_ALL,
        var offsetDate: Long = 0
    ): RecyclerViewPagingAdapter.ListQueryParam()

    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.listview).apply {
            addItemDecoration(
                ChatListSectionDecoration(
                    R.layout.view_chat_list_section_decoration
                )
            )
        }
        requireView().findViewById<TextView>(R.id.btnRoundRecordFilter).apply {
            setOnClickListener { v ->
                onClickedRoundRecordFilter(v)
            }
        }
    }

    private fun onClickNetworkHistoryItem(item: RoundConnectRecordRes) {
        // runCatching swallows any exception from building the URL or opening the page.
        kotlin.runCatching {
            // Branch order decides the URL: a GLF-type item with a glfRecord goes to the GLF page
            // even when networkRecord is also set; otherwise a local record wins over team, and
            // team wins over single rank. Items with neither record open nothing.
            val url = when {
                item.connectType == Define.CONNECT_TYPE_GLF && item.glfRecord != null -> ConnectUrls.urlRecordGlf(item.glfRecord.wtmCode)
                item.networkRecord != null && item.networkRecord.isLocal == 1 -> ConnectUrls.urlRecordLocalRank(item.networkRecord.pnCode, item.networkRecord.roundSettingNo)
                item.networkRecord != null && item.networkRecord.playType == RoundSettingDataset.PlayType_Team -> ConnectUrls.urlRecordTeamRank(item.networkRecord.pnCode)
                item.networkRecord != null -> ConnectUrls.urlRecordSingleRank(item.networkRecord.pnCode)
                else -> null
            }
            if (url != null) {
                ConnectService.openConnectInWebPage(requireContext(), url)
            }
        }

    }


    private fun onClickedRoundRecordFilter(v: View) {
        ConnectListDialog.show(requireContext(), "라운드 기록", filterListOfRoundRecord) {index ->
            val connectType = when(index) {
                0 -> ROUND_REOCDE_QUERY_ALL
                1 -> ROUND_REOCDE_QUERY_NETPLY
                2 -> ROUND_REOCDE_QUERY_GLF
                else -> ROUND_REOCDE_QUERY_ALL
            }
            requireView().findViewById<TextView>(R.id.btnRoundRecordFilter).apply {
                text = filterListOfRoundRecord[index]
            }
            // A fresh param starts with offsetDate 0, so the list reloads from the first page for
            // the chosen type.
            roundRecordFetcher.resetListQueryParam(RoundRecordQueryParam(connectType = connectType))
        }
    }

    private fun setupEmptyListView() {
        (requireView().findViewById<View>(R.id.listEmptyView) as? EmptyListView)?.apply {
            setup(R.drawable.img_noresult, "넷플 / GLF 라운드를 완료하면\n라운드 기록을 확인할 수 있습니다.")
        }
    }

    override fun doScrollToTop() {
        launch(Dispatchers.Main) {
            requireView().findViewById<RecyclerView>(R.id.listview).apply {
                scrollToPosition(0)
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupEmptyListView()
        // Reading roundRecordFetcher here builds the lazy fetcher, whose adapter is
        // historyAdapter.
        requireView().findViewById<RecyclerView>(R.id.listview).also {
            it.adapter = roundRecordFetcher.adapter
        }

    }

}
