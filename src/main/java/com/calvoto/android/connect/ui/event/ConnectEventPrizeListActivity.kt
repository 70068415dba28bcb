/*
 * Shows a pickable list of event prizes filtered by a category row and a price-range row, and
 * returns the chosen prize to the caller. On create it asks the view model for categories, fills
 * the category row (fading the content in on first load) and starts a paged query. Each tap on a
 * category or a price stores its index in the view model and calls resetQueryParam, which rebuilds
 * the query from both indices. FetchFactory pulls pages through the view model into the shared
 * adapter, whose update callback toggles the empty-list view. Tapping a prize sets RESULT_OK with
 * that item and finishes.
 */
package com.calvoto.android.connect.ui.event

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.plusshop.PlanCategoryDto
import com.calvoto.android.connect.data.network.model.plusshop.PlanItemDto
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.event.adapter.EventPrizeListAdapter
import com.calvoto.android.connect.ui.views.HorizontalCategoryView
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.viewmodel.ViewModelConnectEventPrizeList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectEventPrizeListActivity : ConnectBaseActivity() {
    companion object {
        /**
         * Extra key under which the selected PlanItemDto is returned in the result intent; callers
         * started via launchIntent read it from there.
         */
        const val RESULT_PRIZE_ITEM = "result_prize_item"
        fun launchIntent(context: Context) =
            Intent(context, ConnectEventPrizeListActivity::class.java)
    }

    override val layoutId: Int = AppResources.Layout.activity_connect_event_prize_list

    /**
     * Holds the category list, the price map and both selected indices, so selections are kept in
     * the activity-scoped view model rather than in the views.
     */
    val viewmodel: ViewModelConnectEventPrizeList by viewModels()

    val adapter by lazy { EventPrizeListAdapter() }
    /**
     * Lazy, so the factory is built on first use in onCreate and wraps the same adapter instance
     * that receives the click and update listeners.
     */
    private val fetchFactoryPrizeList by lazy {
        FetchFactory(adapter)
    }

    /**
     * Carries the filter for one paged request; offset and pageSize come from the base class.
     */
    inner class ListQueryParam(
        val category: Int,
        val startAmt: Int,
        val endAmt: Int
    ) : RecyclerViewPagingAdapter.ListQueryParam(1)

    inner class FetchFactory(adapter: RecyclerViewPagingAdapter<PlanItemDto>) :
        RecyclerViewPagingAdapter.PagingFetchFactory<PlanItemDto>(
            coroutineScope = this@ConnectEventPrizeListActivity,
            adapter = adapter
        ) {
        override fun nextQueryParamOffset(
            param: RecyclerViewPagingAdapter.ListQueryParam,
            result: List<PlanItemDto>
        ): Int? {
            // The offset advances by one per fetch no matter how many items came back, so offset 3
            // leads to a next request with offset 4.
            return param.offset + 1
        }

        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<PlanItemDto>? {
            try {
                // A parameter of any other type yields null instead of a request.
                val queryParam = param as? ListQueryParam ?: return null
                return viewmodel.listOfPrizeList(
                    queryParam.category,
                    queryParam.startAmt,
                    queryParam.endAmt,
                    queryParam.offset,
                    queryParam.pageSize
                )?.itemList
            } catch (e: Exception) {
                // Any exception from the view model call is swallowed and reported as null, the
                // same as an unknown parameter type.
                return null
            }
        }
    }

    private fun crossFadeAnimation() {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        val contentView = findViewById<ConstraintLayout>(AppResources.Id.contentView)

        // The progress bar is hidden at once while the content fades from transparent to opaque
        // over 500 ms.
        findViewById<ContentLoadingProgressBar>(AppResources.Id.progressBar).visibility = View.GONE

        contentView.apply {
            alpha = 0f
            visibility = View.VISIBLE
        }
            .animate()
            .alpha(1f)
            .setDuration(500)
            .start()
    }

    // 가격 리스트 뷰 설정
    private fun initViews() {
        // Price labels are the keys of viewmodel.priceList; resetQueryParam later takes the value
        // at the same position as the tapped index.
        findViewById<HorizontalCategoryView>(AppResources.Id.prices)
            .apply {
                setItemLayout(AppResources.Layout.view_horizontal_event_prize_category)
                setItem(
                    items = viewmodel.priceList.keys.toList(),
                    bindingView = { view, item ->
                        (view as? TextView)?.text = item
                    },
                    onItemClick = { index, item ->
                        viewmodel.selectedPriceIndex = index
                        resetQueryParam()
                    }
                )
            }
    }

    // UI처리 (아이템 선택시 Activity 종료)
    private fun onItemClick(item: PlanItemDto) {
        val intent = Intent().apply {
            putExtra(RESULT_PRIZE_ITEM, item)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // UI처리 (카테고리, 금액 정보 설정해서 리스트 쿼리)
    internal fun resetQueryParam() {
        launch {
            // getOrNull means an index outside the loaded lists silently skips the query. With
            // price values [(0, 10000), (10000, 30000)] and selectedPriceIndex 1, the query uses
            // startAmt 10000 and endAmt 30000.
            val category = viewmodel.categoryList.getOrNull(viewmodel.selectedCategoryIndex)
            val priceValue =
                viewmodel.priceList.values.toList().getOrNull(index = viewmodel.selectedPriceIndex)
            if (category != null && priceValue != null) {
                fetchFactoryPrizeList.resetListQueryParam(
                    ListQueryParam(
                        category = category.categoryNo,
                        startAmt = priceValue.first.toInt(),
                        endAmt = priceValue.second.toInt()
                    )
                )
            }
        }
    }

    // UI처리 (카테고리 리스트 업데이트)
    internal fun updateCategoryList(list: List<PlanCategoryDto>) {
        val contentView = findViewById<ConstraintLayout>(AppResources.Id.contentView)
        // The fade only runs while the content is still gone, which is the first category update;
        // later updates just rebind the row.
        if (contentView.isGone) crossFadeAnimation()

        findViewById<HorizontalCategoryView>(AppResources.Id.categorys)
            .apply {

                setItem(list,
                    bindingView = { view, category ->
                        (view as? TextView)?.text = category.categoryName
                    },

                    onItemClick = { index, category ->
                        viewmodel.selectedCategoryIndex = index
                        resetQueryParam()
                    }
                )
            }
    }

    // region override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "상품 선택"

        findViewById<RecyclerView>(AppResources.Id.listview)
            .adapter = fetchFactoryPrizeList.adapter

        adapter.setOnClickItem(onClickItem = ::onItemClick)

        // Visibility is set inside a Main-dispatcher coroutine, so the view is touched on the main
        // thread whatever thread the adapter calls from.
        adapter.setOnUpdateList { adapter, list ->
            launch(Dispatchers.Main) {
                if (list.isEmpty()) {
                    findViewById<TextView>(AppResources.Id.noListView).isVisible = true
                } else {
                    findViewById<TextView>(AppResources.Id.noListView).isVisible = false
                }
            }
        }

        launch {
            // A null result leaves the progress bar showing and starts no query; resetQueryParam
            // reads the view model's categoryList, not this result.
            viewmodel.listOfCategory()?.let {
                launch { updateCategoryList(it.categoryList) } // UI처리 (카테고리 리스트 업데이트)
                launch { resetQueryParam() } // UI처리 (리스트 쿼리 세팅 작업)
            }
        }

        // Runs right away, before the category request finishes, because the launch above does not
        // block.
        initViews()
    }
    // endregion
}
