/*
 * Lists recommended clubs under a row of filter tabs. onCreateView attaches the adapter, builds
 * the tabs and loads the first filter. Picking a tab calls resetQueryParam with its index, which
 * maps it to a server filter code, fetches clubs on the IO dispatcher and replaces the adapter's
 * contents.
 */
package com.calvoto.android.connect.ui.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.views.HorizontalCategoryView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecommendMoimListActivity : ConnectBaseActivity() {

    companion object {
        fun launchIntent(context: Context): Intent = Intent(context, RecommendMoimListActivity::class.java)
    }

    /**
     * Keys are tab labels and values are server codes; tabs and index lookup both rely on mapOf
     * keeping insertion order.
     */
    internal val filterList = mapOf(
        "추천" to "recommend",
        "멤버 많은 순" to "member",
        "최신 개설 순" to "lastest"
    )
    override val layoutId: Int = AppResources.Layout.activity_moim_recommend_list
    val adapter by lazy {
        RecommendMoimListAdapter()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        setTitle("추천 모임")
        findViewById<RecyclerView>(AppResources.Id.listview).adapter = adapter
        initFilterList()
        // Index 0 opens the list on the first filter.
        resetQueryParam(0)
    }

    private fun initFilterList() = launch(Dispatchers.Main) {
        findViewById<HorizontalCategoryView>(AppResources.Id.filter).apply {
            setItemLayout(AppResources.Layout.view_horizontal_category_moim_filter)
            setItem(filterList.keys.toList(), { view, item ->
                if (view is TextView) {
                    view.text = item
                }
            }, { index, item ->
                resetQueryParam(index)
            })
        }
    }

    internal fun resetQueryParam(index: Int) {
        launch {
            // An index outside the map ends the request with nothing changed; for example, index 3
            // gives null.
            val code = filterList.values.toList().getOrNull(index) ?: return@launch
            // A null result keeps the current list on screen.
            requestRecommendMoimList(code)?.let {
                adapter.setList(it)
                findViewById<RecyclerView>(AppResources.Id.listview).scrollToPosition(0)
            }
        }
    }

    internal suspend fun requestRecommendMoimList(filter: String): List<ClubInfoRes>? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                ConnectService.apiConnect.moimRecommend(
                    filter,
                    0,
                    10
                ).execute().body()?.clubs
            } catch (e: Throwable) {
                // Any thrown error becomes null, so the caller leaves the list as it was.
                null
            }
        }
    }

}
