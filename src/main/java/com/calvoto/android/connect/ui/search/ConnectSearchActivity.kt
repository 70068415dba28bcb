/*
 * Drives a search screen in which typed keywords are paged through one of two fetch factories, one
 * for round results and one for moim results, each pairing an adapter with its own query param. An
 * editor action calls doSearch, which records history, writes the keyword into the active
 * factory's param and reloads from the first page. Each page comes from viewmodel.doSearch inside
 * doFetchNext, which also stores the total count. Changing the filter swaps currentSearchFetcher
 * and the RecyclerView adapter. Adapter update callbacks then refresh the count label and the
 * empty view from whichever factory matches the adapter.
 */
package com.calvoto.android.connect.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.search.adapter.ConnectSearchMoimResultAdapter
import com.calvoto.android.connect.ui.search.adapter.ConnectSearchRoundResultAdapter
import com.calvoto.android.connect.ui.search.view.SearchFilterView
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.viewmodel.ViewModelConnectSearch
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectSearchActivity : ConnectBaseActivity() {
    companion object {
        const val KEY_DEFAULT_SEARCH_WORD = "key_default_search_word"

        /**
         * The extra is added only for a non-null word, so a null searchWord makes onCreateView
         * focus the input instead of searching.
         */
        fun newIntent(context: Context, searchWord: String? = null): Intent{
            return Intent(context, ConnectSearchActivity::class.java).apply {
                searchWord?.let {
                    putExtra(KEY_DEFAULT_SEARCH_WORD, it)
                }
            }
        }
    }

    private val viewmodel: ViewModelConnectSearch by viewModels()

    // The content view is set directly in onCreateView.
    override val layoutId: Int = 0

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        setContentView(R.layout.activity_connect_search)
        setSupportActionBar(findViewById(R.id.toolbar))

        // RxBinding's textChanges emits the current text on subscribe, so the clear button starts
        // hidden when the field is empty.
        findViewById<AppCompatEditText>(R.id.inputSearch).textChanges().map {
            it.isEmpty()
        }.subscribe {
            findViewById<ImageView>(R.id.btnInputClear).visibility = if (it) View.GONE else View.VISIBLE
        }.registeComposite(this)

        // Every editor action event triggers a search, whatever the IME action id is.
        findViewById<AppCompatEditText>(R.id.inputSearch).editorActionEvents().subscribe {
            doSearch()
        }.registeComposite(this)

        findViewById<AppCompatImageView>(R.id.btnInputClear).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.inputSearch).setText("")
        }

        // Both adapters report to the same onListUpdated, which tells round from moim results by
        // the adapter's type.
        roundResultAdapter.setOnUpdateList {  adapter, list ->
            onListUpdated(adapter, list)
        }
        roundResultAdapter.setOnClickItem {
            onClickItem(it.connectNo)
        }

        moimResultAdapter.setOnUpdateList { adapter, list ->
            onListUpdated(adapter, list)
        }
        moimResultAdapter.setOnClickItem {
            onClickItem(it.connectNo)
        }

        // This must be assigned before doSearch can run, including the default-word search below,
        // or the lateinit read throws.
        currentSearchFetcher = roundSearchFetcher

        findViewById<RecyclerView>(R.id.listSearchResult).adapter = currentSearchFetcher.adapter

        (findViewById<View>(R.id.listEmptyView) as? EmptyListView)?.setup(
            R.drawable.img_noresult,
            "검색결과가 없습니다."
        )

        (findViewById<View>(R.id.searchFilterView) as? SearchFilterView)?.onChangeFilter = {
            onChangeSearchFilter(it)
        }

        // The moim sido filter is filled only when listOfSido returns non-null; a null result
        // leaves it untouched.
        launch {
            viewmodel.listOfSido()?.let {
                (findViewById<View>(R.id.searchFilterView) as? SearchFilterView)?.setMoimSidoFilter(it)
            }
        }
        
        // With a default word the field is filled and searched at once; otherwise focus and the
        // keyboard are requested 200 ms later through a post on the field.
        intent.getStringExtra(KEY_DEFAULT_SEARCH_WORD)?.let {
            findViewById<AppCompatEditText>(R.id.inputSearch).setText(it)
            doSearch()
        } ?: kotlin.run {
            findViewById<AppCompatEditText>(R.id.inputSearch).postDelayed({
                findViewById<AppCompatEditText>(R.id.inputSearch).requestFocus()
                findViewById<AppCompatEditText>(R.id.inputSearch).showKeyboard()
            }, 200)
        }
    }

    private val roundResultAdapter by lazy { ConnectSearchRoundResultAdapter() }
    private val moimResultAdapter by lazy { ConnectSearchMoimResultAdapter() }
    /**
     * Each factory is built once with a fresh param and reused on every switch back to its filter.
     */
    private val roundSearchFetcher by lazy { RoundFetchFactory(roundResultAdapter, SearchFilterView.RoundSearchQueryParam()) }
    private val moimSearchFetcher by lazy { MoimFetchFactory(moimResultAdapter, SearchFilterView.MoimSearchQueryParam()) }

    private lateinit var currentSearchFetcher: RecyclerViewPagingAdapter.PagingFetchFactory<out Any>

    inner class RoundFetchFactory(
        adapter: ConnectSearchRoundResultAdapter,
        param: SearchFilterView.RoundSearchQueryParam
    ) : RecyclerViewPagingAdapter.PagingFetchFactory<ConnectRoundInfoRes>(this@ConnectSearchActivity, adapter, param) {
        // Overwritten on each successful fetch; a fetch that returns null leaves the previous
        // total in place.
        var resultTotalCount : Int = 0

        override fun nextQueryParamOffset(param: RecyclerViewPagingAdapter.ListQueryParam, result: List<ConnectRoundInfoRes>): Int? {
            // The offset advances by one per fetched page no matter how many items came back, e.g.
            // offset 2 becomes 3 after a page of 20 rows.
            return param.offset + 1
        }

        // Returns null when the param is not a RoundSearchQueryParam, the keyword is empty, or the
        // view model returns null; otherwise returns that page's list.
        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<ConnectRoundInfoRes>? {
            (param as? SearchFilterView.RoundSearchQueryParam)?.takeIf { it.keyword.length > 0 }?.let {
                viewmodel.doSearch(it)?.also { searchResult ->
                    resultTotalCount = searchResult.totalCount
                }?.let {
                    return it.list
                }
            }
            return null
        }
    }

    inner class MoimFetchFactory(
        adapter: ConnectSearchMoimResultAdapter,
        param: SearchFilterView.MoimSearchQueryParam
    ) : RecyclerViewPagingAdapter.PagingFetchFactory<ClubInfoRes>(this@ConnectSearchActivity, adapter, param) {
        var resultTotalCount : Int = 0

        override fun nextQueryParamOffset(param: RecyclerViewPagingAdapter.ListQueryParam, result: List<ClubInfoRes>): Int? {
            return param.offset + 1
        }

        /**
         * Same rules as the round factory: null for a wrong param type, an empty keyword or a null
         * view model result.
         */
        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<ClubInfoRes>? {
            (param as? SearchFilterView.MoimSearchQueryParam)?.takeIf { it.keyword.length > 0 }?.let {
                viewmodel.doSearch(it)?.also { searchResult ->
                    resultTotalCount = searchResult.totalCount
                }?.let {
                    return it.list
                }
            }
            return null
        }
    }

    private fun clearFocus() {
        currentFocus?.let { hideKeyboard(it) }
    }

    private fun doSearch() {
        // Trimming before the check makes whitespace-only input show the toast instead of
        // searching.
        val keyword = findViewById<AppCompatEditText>(R.id.inputSearch).text?.trim()?.toString()
        if(keyword.isNullOrEmpty().not()){
            // The non-null assertion rests on the isNullOrEmpty check above; history is recorded
            // before the reload starts.
            viewmodel.addHistory(keyword!!)
            clearFocus()
            (currentSearchFetcher.param as? SearchFilterView.SearchQueryParam)?.resetSearchKeyword(keyword)
            currentSearchFetcher.refreshWithFirstLoad()
        }
        else{
            showToast("검색어를 입력해 주세요")
        }
    }

    private fun onChangeSearchFilter(param: SearchFilterView.SearchQueryParam) {
        // Carries the current input into the newly selected filter's param, so the search text
        // survives a filter switch; no history is added and an empty keyword makes doFetchNext
        // return null.
        findViewById<AppCompatEditText>(R.id.inputSearch).text?.trim()?.toString()?.let {
            param.resetSearchKeyword(it)
        }

        // Any other param type yields null, and then the current fetcher and adapter stay as they
        // are.
        when(param) {
            is SearchFilterView.RoundSearchQueryParam -> {
                roundSearchFetcher
            }
            is SearchFilterView.MoimSearchQueryParam -> {
                moimSearchFetcher
            }
            else -> null
        }?.also { fetchFactory ->
            currentSearchFetcher = fetchFactory
            // The adapter is attached before the param is reset, so results from the reset land in
            // the visible list.
            findViewById<RecyclerView>(R.id.listSearchResult).adapter = fetchFactory.adapter
            fetchFactory.resetListQueryParam(param)
        }

    }

    private fun onClickItem(connectNo: Int) {
        startActivity(ConnectCoverActivity.newIntent(this, connectNo))
    }

    private fun onListUpdated(adapter: RecyclerViewPagingAdapter<out Any>, list: List<Any>) {
        // The count label and the empty view are updated inside a coroutine on the main
        // dispatcher.
        launch(Dispatchers.Main) {
            updateSearchResultCount(adapter)
            // The empty view shows only when hasMore is non-null and the list is empty; a null
            // hasMore keeps it hidden even for an empty list.
            findViewById<View>(R.id.listEmptyView).visibility = if(adapter.hasMore != null && list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun updateSearchResultCount(adapter: RecyclerViewPagingAdapter<out Any>) {
        when(adapter){
            is ConnectSearchRoundResultAdapter -> {
                // The total comes from the factory paired with the adapter: a total of 37 produces
                // the label with (37), while 0 maps to null and clears it.
                roundSearchFetcher.resultTotalCount
            }
            is ConnectSearchMoimResultAdapter -> {
                moimSearchFetcher.resultTotalCount
            }
            else -> null
        }?.takeIf { it != 0 }?.let {
            "검색 결과 ($it)"
        }.let {
            // The text is assigned even when null, so an unknown adapter or a zero total empties
            // the label.
            findViewById<TextView>(R.id.countSearchResult).text = it
        }
    }
}
