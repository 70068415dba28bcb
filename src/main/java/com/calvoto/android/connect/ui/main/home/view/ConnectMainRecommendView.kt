/*
 * Shows a home-screen block of recommended rounds grouped by category. setData fills a horizontal
 * category strip and draws up to three round rows. Picking a category asks the hosting
 * ConnectMainActivity's view model for that category's rounds and redraws the rows with the
 * result. Row view holders are cached by index and reused on each redraw. setData must run before
 * the more button is tapped, because it is what sets categoryList.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.CategoryRes
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.data.network.model.connect.RoundRecommendCategoryListRes
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.main.ConnectMainActivity
import com.calvoto.android.connect.ui.recommend.RecommendConnectListActivity
import com.calvoto.android.connect.ui.viewholders.VHConnectListItem
import com.calvoto.android.connect.ui.views.HorizontalCategoryView
import kotlinx.coroutines.launch
import kotlin.math.min

class ConnectMainRecommendView : ConstraintLayout {
    /**
     * Set only in updateCategory and read when the more button is tapped.
     */
    private lateinit var categoryList: List<CategoryRes>
    /**
     * Holds at most three holders, one per row index, so row i reuses the same holder on every
     * redraw.
     */
    private val recommendViewHolderList by lazy { arrayListOf<VHConnectListItem>() }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Does nothing unless the view sits in a ConnectMainActivity. A null query result shows a
     * retry toast and falls back to the empty state.
     */
    private fun onChangedCategory(item: CategoryRes) {
        val parent = context as? ConnectMainActivity
        parent?.launch {
            val list = parent.viewModel.queryRecommendRound(item.categoryNo)
            if (list == null) {
                parent.showToast("다시 시도해 주세요.")
                updateList(listOf())
                return@launch
            }

            updateList(list)
        }
    }

    private fun onClickMoreRecommend(v: View) {
        ConnectService.sendAnalyticsEvent("Main_Recommendround")

        val ctx = context!!
        // Passes a copy of the categories, plus the first one's number as the starting selection.
        // That number is null when there are no categories.
        ctx.startActivity(RecommendConnectListActivity.launchIntent(ctx, ArrayList(categoryList), categoryList.getOrNull(0)?.categoryNo))
    }

    private fun updateCategory(categoryItems: List<CategoryRes>) {
        categoryList = categoryItems.toMutableList()

        val parent = context as? ConnectBaseActivity
        // The strip is filled inside a coroutine on the host activity, so nothing is bound if the
        // context is not a ConnectBaseActivity.
        parent?.launch {
            findViewById<HorizontalCategoryView>(AppResources.Id.categorys).setItem(
                categoryItems,
                { view, item ->
                    (view as? AppCompatTextView)?.text = item.title
                },
                { _, item -> onChangedCategory(item) }
            )
        }
    }

    private fun updateList(recommendList: List<ConnectRoundInfoRes>) {
        if (recommendList.isEmpty()) {
            findViewById<ImageView>(AppResources.Id.containerNoItems).visibility = View.VISIBLE
            findViewById<LinearLayout>(AppResources.Id.continerRecommends).visibility = View.GONE
            return
        }


        findViewById<ImageView>(AppResources.Id.containerNoItems).visibility = View.GONE
        findViewById<LinearLayout>(AppResources.Id.continerRecommends).visibility = View.VISIBLE


        val containerRecommends = findViewById<LinearLayout>(AppResources.Id.continerRecommends)
        // Detaches the rows from the last redraw so the cached holder views can be added again
        // without already having a parent.
        containerRecommends.removeAllViews()

        val limitCount = 3
        // For example, 5 rounds give 3 rows and 2 rounds give 2 rows.
        val itemCount = min(limitCount, recommendList.size)

        for (i in 0 until itemCount) {
            val newItem = recommendList[i]
            val vhItem = recommendViewHolderList.getOrNull(i) ?: run {
                val vh = VHConnectListItem.obtain(containerRecommends.findViewById<LinearLayout>(AppResources.Id.continerRecommends))
                recommendViewHolderList.add(vh)
                vh
            }

            containerRecommends.findViewById<LinearLayout>(AppResources.Id.continerRecommends).addView(vhItem.itemView)
            vhItem.update(newItem)

            // The divider is hidden only under the last row. With 3 rows, rows 0 and 1 show it and
            // row 2 hides it.
            vhItem.containerView.findViewById<View>(AppResources.Id.divLine).visibility =
                if (i == itemCount - 1) View.GONE else View.VISIBLE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children exist only after inflation finishes, so the click listener is attached here.
        findViewById<AppCompatTextView>(AppResources.Id.btnMoreRecommend).setOnClickListener(::onClickMoreRecommend)
    }

    fun setData(data: RoundRecommendCategoryListRes) {
        updateCategory(data.categorys)
        updateList(data.recommendList)
    }
}
