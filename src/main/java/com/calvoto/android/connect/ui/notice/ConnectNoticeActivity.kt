/*
 * Shows the paged board posts of one connect, which newIntent passes in as a serialized
 * ConnectCommonRes, and toasts and finishes when no valid connectNo is set. A lazily built adapter
 * is wrapped by FetchFactory, whose doFetchNext asks the view model for each page and stores the
 * returned lastOffset in the query param. Write and detail screens open through activity-result
 * launchers, and their results are merged into the adapter's itemList in place. Clicks go through
 * ThrottledAction, and every list-update callback re-evaluates the empty-state view.
 */
package com.calvoto.android.connect.ui.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.notice.adapter.ConnectNoticeListAdapter
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter.ListQueryParam
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter.PagingFetchFactory
import com.calvoto.android.connect.util.ThrottledAction
import com.calvoto.android.connect.viewmodel.ViewModelConnectNotice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectNoticeActivity : ConnectBaseActivity() {
    override val layoutId: Int = AppResources.Layout2.activity_connect_notice_list
    private val viewModel: ViewModelConnectNotice by viewModels()

    /**
     * Item clicks are forwarded to onClickListItem inside runCatching, so an exception from it is
     * swallowed; the update callback ignores its arguments and only refreshes the empty view.
     */
    private val adapter by lazy {
        ConnectNoticeListAdapter().apply {
            setOnClickItem {
                runCatching { onClickListItem.onNext(it) }
            }
            setOnUpdateList { _, _ ->
                onUpdateListItems()
            }
        }
    }

    /**
     * Wraps the same adapter instance, so initAapter reading fetchFactory.adapter also forces the
     * adapter to be built.
     */
    private val fetchFactory by lazy {
        FetchFactory(adapter)
    }

    /**
     * Both launchers are created while the activity is being constructed, before onCreateView
     * runs.
     */
    private val noticeWriteResult = activityResult(::onNoticeWriteResult)
    private val noticeDetailResult = activityResult(::onNoticeDetailResult)

    /**
     * The list path passes the tapped item through; the menu path passes the item id, which its
     * lambda ignores.
     */
    private val onClickListItem = ThrottledAction(this, this::onClickNoticeListItem)
    private val onClickRegistBtn = ThrottledAction<Int>(this) { onClickMenuWriteButton() }

    /**
     * Pinned posts are those with isTop == 1; for isTop values 1, 1, 0 this returns 2.
     */
    private fun countOfFixedTopItem(): Int = adapter.itemList.count { it.isTop == 1 }

    private fun finishWithException() {
        showToast("데이터를 가져오는데 실패하였습니다.")
        finish()
    }

    private fun initAapter() {
        findViewById<RecyclerView>(AppResources.Id.listview).apply {
            adapter = fetchFactory.adapter
        }
    }

    private fun initIntent() {
        val intent = intent
        // The safe cast yields null when the extra is missing or of another type, leaving the view
        // model's connectNo, isOwner and connectInfo as they were.
        val connectInfo = intent.getSerializableExtra(KEY_CONNECT_INFO) as? ConnectCommonRes
        if (connectInfo != null) {
            viewModel.connectNo = connectInfo.connectNo
            viewModel.isOwner = (connectInfo.operator.userNo == intent.loginUserNo())
            viewModel.connectInfo = connectInfo
        }
        // A connectNo of -1 counts as no connect, and the adapter is attached only when it is not
        // -1.
        if (viewModel.connectNo == -1) {
            finishWithException()
        } else {
            initAapter()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The write menu is inflated only while the connect is not closed; otherwise the
        // superclass decides.
        if (!viewModel.isClosedConnect()) {
            menuInflater.inflate(AppResources.Menu2.menu_connect_write, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        title = "게시판"

        initIntent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only btnRegist is consumed here; any other item falls through to the superclass.
        if (item.itemId == AppResources.Id.btnRegist) {
            onClickRegistBtn.onNext(item.itemId)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // 게시글 작성버튼 처리 메소드 - 상단 메뉴
    private fun onClickMenuWriteButton() {
        noticeWriteResult.launch(ConnectNoticeWriteActivity.newIntent(this, viewModel.connectNo))
    }

    // 게시글 상세창 진입
    private fun onClickNoticeListItem(noticeItem: NotificationInfoRes) {
        // The current pinned count is sent along with the connect info and the post number.
        noticeDetailResult.launch(
            ConnectNoticeDetailActivity.newIntent(
                this,
                viewModel.connectInfo,
                noticeItem.notificationNo,
                countOfFixedTopItem()
            )
        )
    }

    private fun onNoticeWriteResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.run {
                val noticeInfo = getSerializableExtra(RESULT_NOTICE_INFO) as? NotificationInfoRes
                if (noticeInfo != null) {
                    // The pinned count is handed to addNewItem; the list scrolls back to position
                    // 0 only when nothing is pinned.
                    val fixedTopCount = countOfFixedTopItem()
                    adapter.addNewItem(noticeInfo, fixedTopCount)
                    if (fixedTopCount == 0) {
                        findViewById<RecyclerView>(AppResources.Id.listview).scrollToPosition(0)
                    }
                }
            }
        }
    }

    private fun onNoticeDetailResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.run {
                val noticeInfo = getSerializableExtra(RESULT_NOTICE_INFO) as? NotificationInfoRes
                if (noticeInfo != null) {
                    // The index lookup suspends onto Dispatchers.Default; a post not found in the
                    // list is ignored, and a missing deleted flag counts as false.
                    launch {
                        findIndexFromAdapter(noticeInfo)?.let { index ->
                            if (getBooleanExtra(RESULT_NOTICE_DELETED, false)) {
                                adapter.removeItem(index)
                            } else {
                                val oldInfo = adapter.itemList.getOrNull(index)
                                val oldTop = oldInfo?.isTop ?: 0

                                // 상단 고정 처리된 항목은 리스트 최상단으로 이동
                                if (noticeInfo.isTop == 1 && noticeInfo.isTop != oldTop) {
                                    adapter.itemList.run {
                                        removeAt(index)
                                        add(0, noticeInfo)
                                    }

                                    adapter.notifyItemMoved(index, 0)
                                    adapter.notifyItemChanged(0)
                                } else {
                                    adapter.updateItem(index, noticeInfo)
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    // 게시글 수신 FetchFactory 구현
    inner class FetchFactory(
        adapter: RecyclerViewPagingAdapter<NotificationInfoRes>
    ) : PagingFetchFactory<NotificationInfoRes>(
        this@ConnectNoticeActivity, adapter
    ) {

        /**
         * Always null; the offset for the next page is instead written in doFetchNext.
         */
        override fun nextQueryParamOffset(param: ListQueryParam, result: List<NotificationInfoRes>): Int? {
            return null
        }

        override suspend fun doFetchNext(param: ListQueryParam): List<NotificationInfoRes>? {
            val result = viewModel.requestNoticeList(param)
            return if (result != null) {
                // The server's lastOffset becomes the offset of the next request; a null response
                // returns null to the paging adapter.
                param.offset = result.lastOffset
                result.notifications
            } else {
                null
            }
        }
    }

    // 게시글 수신 후 빈화면 처리
    internal fun onUpdateListItems() {

        // Runs on the main dispatcher because it changes view visibility.
        launch(Dispatchers.Main) {

            val emptyView = findViewById<View>(AppResources.Id.listEmptyView)

            // The empty view appears only when hasMore is non-null and the list is empty, so while
            // hasMore is null it stays hidden.
            if (adapter.hasMore != null && adapter.itemList.isEmpty()) {
                (emptyView as? EmptyListView)?.setup(
                    AppResources.Drawable2.img_dft_notice, "등록된 게시글이 없습니다."
                )
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }

        }
    }

    // 어댑터 리스트 중 알림 정보에 대응하는 위치 탐색
    internal suspend fun findIndexFromAdapter(noticeInfo: NotificationInfoRes): Int? {
        // Matches on notificationNo and maps the -1 from indexOfFirst to null, so callers skip
        // posts that are not in the list.
        return withContext(Dispatchers.Default) {
            val listCount = adapter.itemList.count()

            (0 until listCount).indexOfFirst {
                adapter.itemList[it].notificationNo == noticeInfo.notificationNo
            }.takeUnless {
                it == -1
            }

        }
    }

    companion object {
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        /**
         * Extra keys that this activity reads from the write and detail screens' result intents.
         */
        const val RESULT_NOTICE_INFO = "result_noticeInfo"
        const val RESULT_NOTICE_DELETED = "result_noticeDeleted"

        /**
         * The only place in this activity that sets KEY_CONNECT_INFO, which initIntent reads back
         * with getSerializableExtra.
         */
        fun newIntent(context: Context, connectInfo: ConnectCommonRes): Intent {
            return Intent(context, ConnectNoticeActivity::class.java).apply {
                putExtra(KEY_CONNECT_INFO, connectInfo)
            }
        }
    }
}
