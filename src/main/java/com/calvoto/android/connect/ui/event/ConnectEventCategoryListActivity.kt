/*
 * Lists the event categories of one connect record as sectioned rows and lets the user open a
 * registration detail screen for an event. onCreateView reads the connect info from the launching
 * intent and calls resetData. resetData asks the view model for the categories, and
 * updateListAdapter shows them. When the detail screen returns OK, onRegistDetailResult may mark
 * one event as no longer enabled. connectInfo must be set before resetData or onItemClicked run.
 */
package com.calvoto.android.connect.ui.event

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.EventCategoriesRes
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.event.adapter.EventCategoryListAdapter
import com.calvoto.android.connect.ui.views.decoration.SectionDecoration
import com.calvoto.android.connect.viewmodel.ViewModelConnectEventCategoryList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ConnectEventCategoryListActivity : ConnectBaseActivity() {

    companion object {
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        /**
         * Builds the intent this screen expects, with connectInfo stored as an extra under
         * KEY_CONNECT_INFO.
         */
        fun newIntent(context: Context, connectInfo: ConnectCommonRes)
                : Intent {
            return Intent(context, ConnectEventCategoryListActivity::class.java).apply {
                putExtra(KEY_CONNECT_INFO, connectInfo)
            }
        }
    }

    override val layoutId: Int = AppResources.Layout.activity_connect_event_category_list
    val viewmodel by viewModels<ViewModelConnectEventCategoryList>()

    lateinit var connectInfo: ConnectCommonRes

    var listAdapter: ConcatAdapter? = null

    /**
     * Created in a field initializer, so the launcher exists before any item click can launch it.
     */
    private val registDetailResult = activityResult(this::onRegistDetailResult)

    internal fun onItemClicked(event: EventCategoriesRes.Event) {
        // Events with makeEnable false show a toast instead of opening the detail screen.
        if (event.makeEnable) {
            val intent = ConnectEventRegistDetailActivity.newIntent(this, connectInfo, event)
            registDetailResult.launch(intent)
        } else {
            this.showToast("이미 등록된 이벤트입니다.")
        }
    }

    private fun onRegistDetailResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // Passes OK back to this screen's caller even when the result carries no data.
            setResult(RESULT_OK)
            runBlocking(Dispatchers.Default) {
                val data: Intent = result.data ?: return@runBlocking
                // A missing extra counts as "can register more", so nothing is disabled.
                val canMore = data.getBooleanExtra("result_connect_can_resist_more", true)
                val type = data.getIntExtra("result_connect_event_type", -1)
                // Only the first event whose eventType matches is disabled; return@runBlocking
                // leaves the search across all categories at that match. With the default type of
                // -1, only an event of type -1 would match.
                if (!canMore) {
                    // Disable the first matching event so it cannot be registered again
                    viewmodel.categoryList.forEach { item ->
                        item.events.firstOrNull { it.eventType == type }?.let {
                            it.makeEnable = false
                            return@runBlocking
                        }
                    }
                }
            }
        }
    }

    private fun resetData() {
        // A null result from loadEventCategories shows a retry toast instead of updating the list.
        launch {
            connectInfo.connectNo.let { connectNo ->
                viewmodel.loadEventCategories(connectNo)
                    ?.let(this@ConnectEventCategoryListActivity::updateListAdapter)
                    ?: this@ConnectEventCategoryListActivity.showToast("다시 시도해 주세요")
            }
        }
    }

    private fun updateListAdapter(items: List<EventCategoriesRes>) {
        // One adapter per category is built off the main thread; they are attached to the
        // RecyclerView on Main.
        launch(Dispatchers.Default) {
            items.map { item ->
                EventCategoryListAdapter(this@ConnectEventCategoryListActivity::onItemClicked).also { adapter ->
                    adapter.setCategoryItem(item)
                }
            }.also { adapters ->
                launch(Dispatchers.Main) {
                    // Each load replaces the whole concatenated adapter.
                    listAdapter = ConcatAdapter(adapters)
                    findViewById<RecyclerView>(AppResources.Id.listview)
                        .adapter = listAdapter
                }
            }
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        setTitle("이벤트 및 상품등록")
        findViewById<RecyclerView>(AppResources.Id.listview).addItemDecoration(
            SectionDecoration(
                AppResources.Layout.view_connect_event_regist_list_item_decoration
            )
        )
        // Only an extra that casts to ConnectCommonRes sets connectInfo and starts loading.
        // Otherwise the list stays empty.
        intent?.getSerializableExtra(KEY_CONNECT_INFO)
            ?.let { it as? ConnectCommonRes }
            ?.let { item ->
                connectInfo = item
                resetData()
            }
    }

}
