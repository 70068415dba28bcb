/*
 * Shows paged lists of connect rounds close to their deadline, and a radio group switches between
 * a deadline-time list and a join list. Each list has its own adapter, query filter and
 * FetchFactory. The fetcher calls the deadline API on the IO dispatcher and takes one list out of
 * the response body. Adapter updates feed back into the empty-state check, and the time list is
 * attached first.
 */
package com.calvoto.android.connect.ui.deadline

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.viewholders.VHConnectListItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeadlineConnectListActivity : ConnectBaseActivity() {
    override val layoutId = R.layout.activity_connect_deadline_list
    companion object {
        const val DEADLINE_TYPE_JOIN = 1
        const val DEADLINE_TYPE_TIME = 2
        const val KEY_DEADLINE_QUERY_TYPE = "key_deadline_query_type"
        fun launchIntent(context: Context): Intent {
            return Intent(context, DeadlineConnectListActivity::class.java)
        }
    }
    /**
     * Holds the filter code, DEADLINE_TYPE_JOIN or DEADLINE_TYPE_TIME, next to the base paging
     * offset and page size.
     */
    inner class DeadlineQueryParam(val filter : Int) : RecyclerViewPagingAdapter.ListQueryParam()
    inner class FetchFactory(adapter: DeadlineConnectListAdapter, param : DeadlineQueryParam ) : RecyclerViewPagingAdapter.PagingFetchFactory<ConnectRoundInfoRes>(
        this@DeadlineConnectListActivity, adapter, param){
        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<ConnectRoundInfoRes>? {
            // A param of any other type returns null and no request is made.
            val queryParam = param as? DeadlineQueryParam ?: return null
            return withContext(Dispatchers.IO){
                try {
                    // The response body holds both lists, and the when picks one of them:
                    // joinDeadlines for DEADLINE_TYPE_JOIN, timeDeadlines for DEADLINE_TYPE_TIME,
                    // and null for any other value.
                    ConnectService.apiConnect.roundConnectDeadline(queryParam.filter, param.offset, param.pageSize).execute().body()?.run {
                        when (filter) {
                            DEADLINE_TYPE_JOIN ->  joinDeadlines
                            DEADLINE_TYPE_TIME -> timeDeadlines
                            else -> null
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including a network failure or an error while reading the
                    // body, ends up as a null result for the paging base class.
                    null
                }
            }
        }
        /**
         * The next offset is the connectNo of the last item, not a count of items loaded. If the
         * last row has connectNo 530, the next request uses offset 530. An empty result gives
         * null.
         */
        override fun nextQueryParamOffset(param: RecyclerViewPagingAdapter.ListQueryParam, result: List<ConnectRoundInfoRes>): Int? {
            return result.lastOrNull()?.let { it.connectNo }
        }
    }

    /**
     * Each tab owns a separate adapter and query param. The lazy fetchers below bind each pair
     * together on first access.
     */
    val timeAdapter : DeadlineConnectListAdapter by lazy {  DeadlineConnectListAdapter( VHConnectListItem.Companion.DeadlineType.DeadlineTime) }
    val joinAdapter : DeadlineConnectListAdapter by lazy {  DeadlineConnectListAdapter( VHConnectListItem.Companion.DeadlineType.DeadlineMember) }
    val timeQueryParam : DeadlineQueryParam by lazy { DeadlineQueryParam(DEADLINE_TYPE_TIME) }
    val joinQueryParam : DeadlineQueryParam by lazy { DeadlineQueryParam(DEADLINE_TYPE_JOIN) }
    val timeDeadlineFetcher: FetchFactory by lazy { FetchFactory(timeAdapter, timeQueryParam) }
    val joinDeadlineFetcher: FetchFactory by lazy { FetchFactory(joinAdapter, joinQueryParam) }

    /**
     * Does nothing unless the attached adapter is a DeadlineConnectListAdapter. An empty item list
     * shows emptyView with an image for the attached tab; otherwise emptyView is hidden.
     */
    private fun checkEmptyList() {
        findViewById<RecyclerView>(R.id.listview).adapter?.let{ listAdapter ->
            if(listAdapter is DeadlineConnectListAdapter){
                findViewById<ImageView>(R.id.emptyView).visibility = if(listAdapter.itemList.isEmpty()) {
                    findViewById<ImageView>(R.id.emptyView).setImageResource(
                        if(listAdapter == timeAdapter) {
                            R.drawable.img_magam_noround_1
                        }
                        else {
                            R.drawable.img_magam_noround_2
                        }
                    )
                    View.VISIBLE
                }
                else {
                    View.GONE
                }
            }
        }
    }

    /**
     * Attaches the selected tab's adapter, and any unknown id falls back to the time list. The
     * empty state is then checked again because the new adapter may hold a different number of
     * items.
     */
    private fun onSelectedTabItem (v : RadioGroup, checkedId : Int){
        findViewById<RecyclerView>(R.id.listview).adapter = when (checkedId) {
            R.id.btnDatelineTime -> timeDeadlineFetcher.adapter
            R.id.btnDatelineMember -> joinDeadlineFetcher.adapter
            else -> timeDeadlineFetcher.adapter
        }
        checkEmptyList()
    }

    //마감시간 기준 페이징 어댑터로 리스트의 초기 값을 세팅
    fun initIntent () {
        findViewById<RecyclerView>(R.id.listview).adapter = timeDeadlineFetcher.adapter
    }
    override fun onCreateView(savedInstanceState : Bundle?){
        super.onCreateView(savedInstanceState)
        setTitle("마감임박 라운드")
        // Both adapters run the check on every update, even when hidden. checkEmptyList only
        // inspects whichever adapter is attached.
        timeAdapter.setOnUpdateList { _, _ -> checkEmptyList() }
        joinAdapter.setOnUpdateList { _, _ -> checkEmptyList() }
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { v, checkedId -> onSelectedTabItem(v, checkedId) }
        // Calling initIntent creates timeDeadlineFetcher lazily, after both update callbacks are
        // already registered.
        initIntent()
    }
}
