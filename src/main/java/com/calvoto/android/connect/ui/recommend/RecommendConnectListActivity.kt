/*
 * Shows recommended rounds as a paged list, filtered by a horizontal category strip. Categories
 * come from the launching intent or, if that extra is absent, from a network request. Then the
 * initial category, and every later tap, go through resetQueryParam. Its first call creates the
 * FetchFactory and attaches the adapter; later calls only reset the fetcher's query. FetchFactory
 * loads pages from the recommend endpoint and stores the server's offset in the query param.
 */
package com.calvoto.android.connect.ui.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.CategoryRes
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.views.HorizontalCategoryView
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecommendConnectListActivity : ConnectBaseActivity() {
    override val layoutId: Int = R.layout.activity_connect_recommend_list
    val adapter by lazy { RecommendConnectListAdapter() }

    companion object {
        const val KEY_CATEGORY_LIST = "key_category_list"
        const val KEY_SELECTED_CATEGORY_NO = "key_selected_category_no"

        /**
         * 추천 라운드 리스트 실행용 Intent 생성
         */
        fun launchIntent(context: Context, categoryList: ArrayList<CategoryRes>? = null, selectedCategoryNo: Int? = null) = Intent(context, RecommendConnectListActivity::class.java).apply {
            // A null argument leaves its extra out, so the activity requests the categories itself
            // and queries the first one.
            if (categoryList != null) putExtra(KEY_CATEGORY_LIST, categoryList)
            if (selectedCategoryNo != null) putExtra(KEY_SELECTED_CATEGORY_NO, selectedCategoryNo)
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        title = "추천 라운드"
        // Each list update from the adapter re-checks whether the empty image should show.
        adapter.setOnUpdateList { _, _ ->
            onCheckEmptyView()
        }
        initIntent()
    }

    private fun initIntent() = launch {
        // Despite its name, this holds a category number. -1 means "none given", so a category
        // numbered -1 cannot be preselected.
        val selectedCategoryIndex = intent.getIntExtra(KEY_SELECTED_CATEGORY_NO, -1).takeIf { it != -1 } // 초기 선택된 항목이 있을 경우 지정
        // An extra that is missing or not a List falls back to the network request.
        val categoryList = (intent.getSerializableExtra(KEY_CATEGORY_LIST) as? List<CategoryRes>) ?: requestCategoryList()
        if (categoryList != null) {
            if (selectedCategoryIndex != null) {
                val selectIndex = categoryList.indexOfFirst { r -> r.categoryNo == selectedCategoryIndex }
                // A number that matches no category selects the first chip, index 0.
                findViewById<HorizontalCategoryView>(R.id.categorys).selectedIndex = if (selectIndex == -1) 0 else selectIndex
            }
            initCategoryList(categoryList)
            // With no preselection the first category is queried; an empty list leaves nothing queried.
            (selectedCategoryIndex ?: categoryList.firstOrNull()?.categoryNo)?.let { resetQueryParam(it) }
        } else {
            // A null list means the request failed, so the screen closes after the toast.
            showToast("데이터를 불러오지 못했습니다.")
            finish()
        }
    }

    /**
     * execute() blocks, so the call runs on the IO dispatcher. Any thrown error becomes null, as
     * does a null response body.
     */
    private suspend fun requestCategoryList() = withContext(Dispatchers.IO) {
        try {
            ConnectService.apiConnect.roundRecommendCategory().execute().body()
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Each chip shows the item's title, and tapping it re-queries with that item's categoryNo.
     */
    private fun initCategoryList(list: List<CategoryRes>) = launch(Dispatchers.Main) {
        findViewById<HorizontalCategoryView>(R.id.categorys).setItem(list, { view, item ->
            (view as? TextView)?.text = item.title
        },
                { _, item ->
                    resetQueryParam(item.categoryNo)
                }
        )
    }

    fun onCheckEmptyView() {
        // An empty list alone is not enough: while hasMore is null, the empty image stays hidden.
        findViewById<ImageView>(R.id.emptyView).visibility = if (adapter.itemList.isEmpty() && adapter.hasMore != null) View.VISIBLE else View.GONE
    }

    /**
     * Both are assigned only in resetQueryParam; reading them earlier throws.
     */
    lateinit var queryParam: RecommendQueryParam
    lateinit var fetcher: FetchFactory

    private fun resetQueryParam(categoryNo: Int) {
        queryParam = RecommendQueryParam(categoryNo)
        // The first call builds the fetcher; later calls reuse it with the new param.
        if (this::fetcher.isInitialized) fetcher.resetListQueryParam(queryParam)
        else {
            fetcher = FetchFactory(adapter, queryParam)
            // The adapter is attached once, when the first fetcher exists.
            findViewById<RecyclerView>(R.id.listview).adapter = adapter
        }
    }

    inner class RecommendQueryParam(val categoryNo: Int) : RecyclerViewPagingAdapter.ListQueryParam()

    inner class FetchFactory(adapter: RecommendConnectListAdapter, param: RecommendQueryParam) : RecyclerViewPagingAdapter.PagingFetchFactory<ConnectRoundInfoRes>(this@RecommendConnectListActivity, adapter, param) {
        /**
         * Params of any other type yield null.
         */
        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<ConnectRoundInfoRes>? {
            if (param is RecommendQueryParam) {
                val nextRecommends = try {
                    ConnectService.apiConnect.roundRecommend(param.offset, param.pageSize, param.categoryNo).execute().body()?.apply {
                        // The bare offset comes from the response body, the apply receiver, and
                        // becomes the next request's offset.
                        param.offset = offset
                    }?.rounds
                } catch (e: Throwable) {
                    null
                }
                // On a failed page, the toast and empty check run on the main thread, and an empty
                // list is returned instead of null.
                if (nextRecommends == null) {
                    this@RecommendConnectListActivity.launch(Dispatchers.Main) {
                        showToast("다시 시도해 주세요")
                        onCheckEmptyView()
                    }
                    return emptyList()
                }
                return nextRecommends
            }
            return null
        }

        // offset 을 직접 관리한다.
        override fun nextQueryParamOffset(param: RecyclerViewPagingAdapter.ListQueryParam, result: List<ConnectRoundInfoRes>): Int? = null
    }

}
