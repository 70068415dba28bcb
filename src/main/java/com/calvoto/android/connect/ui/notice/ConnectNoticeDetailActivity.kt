/*
 * Shows one board post of a connect group with its paged replies, and lets the user reply, delete
 * their own replies and, depending on role and authorship, pin, share, edit or delete the post.
 * Callers start it through newIntent, whose extras initIntent copies into the view model.
 * setupNoticeDetail then loads the post, and only if that succeeds does it rebuild the options
 * menu and attach a ConcatAdapter of the post adapter and the reply paging adapter. The view
 * model's noticeInfo LiveData holds the shared post state: its observer redraws the post, an edit
 * result replaces it, and it is returned to the caller on back press or after deletion.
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
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.ICommenctInfo
import com.calvoto.android.connect.data.network.model.connect.NotificationCommentInfoRes
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider
import com.calvoto.android.connect.ui.notice.adapter.ConnectNoticeDetailAdapter
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.adapter.ConnectReplyListAdapter
import com.calvoto.android.connect.ui.views.decoration.SectionDecoration
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.viewmodel.ViewModelConnectNoticeDetail
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectNoticeDetailActivity : ConnectBaseActivity(), IConnectInfoProvider {
    override val layoutId: Int
        get() = AppResources.Layout.activity_connect_chat_content_detail

    private val viewModel by viewModels<ViewModelConnectNoticeDetail>()

    /**
     * Reads through to the view model, so consumers of IConnectInfoProvider see the value
     * initIntent stored from the launch intent.
     */
    override val connectInfo: ConnectCommonRes?
        get() {
            return viewModel.connectInfo
        }

    private val contentsAdapter by lazy { ConnectNoticeDetailAdapter() }
    /**
     * Reply rows pass delete taps to onClickReplyDelete, which checks authorship before asking.
     */
    private val replyAdapter by lazy { ConnectReplyListAdapter(::onClickReplyDelete) }

    /**
     * Each page request hands its query param to viewModel.fetchReply and drops null entries.
     * Being lazy, it is first built when initAdapter reads its adapter.
     */
    private val replyFetcher by lazy { FetchFactory(replyAdapter) { viewModel.fetchReply(it)?.filterNotNull() } }


    /**
     * Created as a property initializer so it is registered before the activity starts. The edit
     * screen's result arrives in onNoticeWriteResult.
     */
    private val noticeWriteResult = activityResult(::onNoticeWriteResult)

    /**
     * Rebuilt on every call from the current role and authorship. The dialog labels and the index
     * lookup in its callback therefore both come from a fresh list.
     */
    private fun getMenuItems(): List<Pair<Int, String>> {
        return listOfMenuItem()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu button is inflated only when at least one action is allowed.
        // invalidateOptionsMenu after the post loads re-runs this check.
        if (getMenuItems().isNotEmpty()) {
            menuInflater.inflate(AppResources.Menu.menu_connect_notice_detail, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            AppResources.Id.btnMenu -> {
                ConnectListDialog.show(
                    this,
                    "게시판",
                    getMenuItems().map { it.second }.toTypedArray()
                ) {
                    // The callback gives the chosen row index, which maps back to the same list
                    // the labels were taken from.
                    when (getMenuItems()[it].first) {
                        ID_SHARE_TO_CHAT -> {
                            onMenuClickShareToChat()
                        }
                        ID_REGIST_TOP_NOTICE -> {
                            onMenuClickTopFix()
                        }
                        ID_MODIFY -> {
                            onMenuClickModify()
                        }
                        ID_DELETE -> {
                            onMenuClickDelete()
                        }
                    }
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        setResult()
        super.onBackPressed()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        title = "게시판"
        // Runs on every noticeInfo change, including the replacement from the edit screen, so the
        // post view stays current.
        viewModel.noticeInfo.observe(this, Observer {
            setupContentsAdapter(it)
        })
        // The send button is enabled only when the trimmed input is non-empty; for example, "  "
        // leaves it disabled.
        findViewById<AppCompatEditText>(AppResources.Id.inputText).textChanges()
            .map { it.trim().isNullOrEmpty() }
            .subscribe {
                findViewById<AppCompatTextView>(AppResources.Id.btnSend).isEnabled = !it
            }.also {
                it.registeComposite(this)
            }
        // throttleFirst drops taps within 500 ms of an accepted one, so a double tap posts a
        // single reply.
        findViewById<AppCompatTextView>(AppResources.Id.btnSend).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                onClickReplySend()
            }.also {
                it.registeComposite(this)
            }
        findViewById<RecyclerView>(AppResources.Id.listview).addItemDecoration(
            SectionDecoration(
                AppResources.Layout.view_replay_section_decoration
            )
        )
        initIntent()
    }

    private fun initIntent() {
        launch(Dispatchers.Main) {
            intent.getSerializableExtra(KEY_CONNECT_INFO)?.also {
                (it as? ConnectCommonRes)?.also {
                    viewModel.connectInfo = it
                    viewModel.connectNo = it.connectNo
                }
            }
            // A missing notice number yields -1. If either id is -1, the screen shows a toast and
            // closes.
            viewModel.noticeNo = intent.getIntExtra(KEY_NOTICE_NO, -1)

            if (viewModel.connectNo == -1 || viewModel.noticeNo == -1) {
                finishWithException()
                return@launch
            }

            setupNoticeDetail()
        }
    }

    private fun setupNoticeDetail() {
        // The input bar is made visible only for a connect that is not closed; otherwise it keeps
        // the layout's visibility.
        if (!viewModel.isClosedConnect()) {
            findViewById<ConstraintLayout>(AppResources.Id.containerInput).visibility =
                View.VISIBLE
        }

        launch(Dispatchers.Main) {
            val data = viewModel.reloadNoticeDetail()
            // A null result means the post could not be loaded, so the screen shows a toast and
            // closes without building a list.
            if (data == null) {
                launch(Dispatchers.Main) {
                    finishWithException()
                }
                return@launch
            }

            // The menu is rebuilt only after the load, so listOfMenuItem can judge authorship from
            // the loaded post.
            launch(Dispatchers.Main) {
                invalidateOptionsMenu()
                initAdapter()
            }
        }
    }

    private fun setupContentsAdapter(data: NotificationInfoRes) {
        contentsAdapter.updateNoticeInfo(data)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(AppResources.Id.listview).let { recyclerview ->
            recyclerview.adapter = ConcatAdapter(contentsAdapter, replyFetcher.adapter)
        }
    }

    private fun onClickReplySend() {
        findViewById<AppCompatEditText>(AppResources.Id.inputText).text?.also {
            val content = it.toString().trim()

            launch {
                // On success the input is cleared and the returned reply is appended. On failure
                // the text is kept and a retry toast is shown. Either way the keyboard is hidden.
                val res = viewModel.postNewReply(content)
                if (res != null) {
                    findViewById<AppCompatEditText>(AppResources.Id.inputText).setText("")
                    onNoticeReplyResult(res)
                } else {
                    showToast("잠시 후 다시 시도해 주세요.")
                }
                hideKeyboard(findViewById(AppResources.Id.inputText))
            }
        }
    }

    private fun onClickReplyDelete(item: ICommenctInfo) {
        // Only the reply's own author gets the confirm dialog; taps on anyone else's reply do
        // nothing.
        if (item.registrantNo == loginUserNo()) {
            ConnectDialog().show(supportFragmentManager) {
                apply {
                    setTitle("게시판")
                    setMessage("댓글을 삭제하시겠습니까?")
                    setBtnCancel("취소")
                    setBtnConfirm("확인") {
                        doDeleteReply(item as NotificationCommentInfoRes)
                    }
                }
            }
        }
    }

    private fun onMenuClickShareToChat() {
        launch {
            val result = viewModel.shareToChat()

            if (result) {
                showToast("공유되었습니다.")
            } else {
                showToast("다시 시도해 주세요")
            }
        }
    }

    private fun onMenuClickTopFix() {
        // The caller supplies this count through newIntent, and it defaults to 0 when the extra is
        // absent.
        val topNoticeCount = intent.getIntExtra(KEY_NOTICE_TOP_FIX_COUNT, 0)

        ConnectDialog().show(supportFragmentManager) {
            with(this) {
                setTitle("공지사항 등록")

                // At 10 or more, the dialog shows the limit message instead, but confirming still
                // requests pinning.
                if (topNoticeCount >= 10) {
                    setMessage("공지는 최대 10개까지 등록 가능합니다.\n공지로 등록하시겠습니까?")
                } else {
                    setMessage("등록하신 게시글을 공지사항으로 등록하시겠습니까?")
                }

                setBtnCancel("취소")
                setBtnConfirm("확인") {
                    requestFixPositionTop()
                }
            }
        }
    }

    private fun onMenuClickModify() {
        // Opens the editor with the connect number and the current post; an edited post returns
        // through noticeWriteResult.
        noticeWriteResult.launch(
            ConnectNoticeWriteActivity.newIntent(
                this,
                viewModel.connectNo,
                viewModel.noticeInfo.value
            )
        )
    }

    private fun onMenuClickDelete() {
        ConnectDialog().show(supportFragmentManager) {
            apply {
                setTitle("게시글 삭제")
                setMessage("등록하신 게시글를\n삭제하시겠습니까?")
                setBtnCancel("취소")
                setBtnConfirm("확인") {
                    doDeleteNotice()
                }
            }
        }
    }

    private fun requestFixPositionTop() = launch {
        val data = viewModel.fixPositionTop()
        if (data != null) {
            // Only isTop of the current post object is changed in place. Because the LiveData is
            // not reassigned, its observer is not triggered.
            viewModel.noticeInfo.value?.also {
                it.isTop = data.isTop
            }
            showToast("공지사항으로 등록 되었습니다.")
        } else {
            showToast("공지사항 등록에 실패 하였습니다.\n다시 시도해 주세요.")
        }
    }

    private fun doDeleteNotice() = launch {
        val result = viewModel.deleteNotice()

        if (result != null) {
            showToast("삭제되었습니다.")
            // Closes with both the post and a deleted flag, so the caller can tell a deletion
            // apart from an update.
            finishWithDeleteResult()
        } else {
            showToast("잠시 후 다시 시도해 주세요.")
        }
    }

    private fun doDeleteReply(item: NotificationCommentInfoRes) =
        launch {
            val result = viewModel.deleteReply(item)

            if (result != null) {
                // The reply's position is found by commentNo off the main thread, and the row is
                // then removed on Main.
                launch(Dispatchers.Default) {
                    val position =
                        replyAdapter.itemList.indexOfFirst { it.commentNo == item.commentNo }
                    launch(Dispatchers.Main) {
                        replyAdapter.removeItem(position)
                    }
                }
            } else {
                showToast("잠시 후 다시 시도해 주세요.")
            }
        }

    private fun onNoticeReplyResult(reply: NotificationCommentInfoRes) {
        replyAdapter.addNewItem(reply)
    }

    private fun onNoticeWriteResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.also {
                (it.getSerializableExtra("result_noticeInfo") as? NotificationInfoRes)?.also {
                    // Assigning the LiveData triggers the observer in onCreateView, which pushes
                    // the edited post into contentsAdapter.
                    viewModel.noticeInfo.value = it
                }
            }
        }
    }

    private fun listOfMenuItem(): List<Pair<Int, String>> {
        return ArrayList<Pair<Int, String>>().also {
            // If there is no member info, the role falls back to 0.
            val myRole = viewModel.connectInfo.member?.role ?: 0

            // Menu order follows the add order. For example, a leader who is not the author gets
            // pin, share and delete, while an author with another role gets share, modify and
            // delete.
            if (myRole == Define.USER_MOIM_ROLE_LEADER || myRole == Define.USER_MOIM_ROLE_STEP) {
                it.add(ID_REGIST_TOP_NOTICE to "공지로 등록하기")
            }

            if (myRole == Define.USER_MOIM_ROLE_LEADER || myRole == Define.USER_MOIM_ROLE_STEP || viewModel.isMyContents()) {
                it.add(ID_SHARE_TO_CHAT to "채팅방에 공유하기")
            }

            if (viewModel.isMyContents()) {
                it.add(ID_MODIFY to "수정하기")
            }

            if (myRole == Define.USER_MOIM_ROLE_LEADER || myRole == Define.USER_MOIM_ROLE_STEP || viewModel.isMyContents()) {
                it.add(ID_DELETE to "삭제하기")
            }
        }
    }

    private fun setResult() {
        // If no post has loaded, no result is set.
        viewModel.noticeInfo.value?.also { noticeInfo ->
            noticeInfo.commentCount = replyAdapter.replyCount
            Intent().also {
                it.putExtra("result_noticeInfo", noticeInfo)
                setResult(RESULT_OK, it)
            }
        }
    }

    private fun finishWithDeleteResult() {
        // With no loaded post, the activity finishes without setting a result.
        viewModel.noticeInfo.value?.also { noticeInfo ->
            Intent().also {
                it.putExtra("result_noticeInfo", noticeInfo)
                it.putExtra("result_noticeDeleted", true)
                setResult(RESULT_OK, it)
            }
        }
        finish()
    }

    private fun finishWithException() {
        showToast("게시글을 불러오지 못하였습니다.")
        finish()
    }

    /**
     * Pages replies into the given adapter through the supplied suspend fetcher, with the activity
     * passed as the owner of the base factory.
     */
    inner class FetchFactory(
        adapter: ConnectReplyListAdapter,
        val fetcher: suspend (RecyclerViewPagingAdapter.ListQueryParam) -> List<ICommenctInfo>?
    ) : RecyclerViewPagingAdapter.PagingFetchFactory<ICommenctInfo>(this@ConnectNoticeDetailActivity, adapter) {
        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<ICommenctInfo>? {
            // After each page, the adapter's replyCount is refreshed from the view model's total.
            return fetcher(param).also { _ ->
                (adapter as? ConnectReplyListAdapter)?.replyCount =
                        viewModel.totalReplyCount
            }
        }

        override fun nextQueryParamOffset(
            param: RecyclerViewPagingAdapter.ListQueryParam,
            result: List<ICommenctInfo>
        ): Int? {
            // The next page starts from the last comment's number; for example, a page ending with
            // comment 120 makes 120 the next offset.
            return result.last().commentNo
        }
    }

    companion object {
        /**
         * Intent extra keys shared by newIntent, initIntent and onMenuClickTopFix.
         */
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        private const val KEY_NOTICE_NO = "keyNoticeNo"
        private const val KEY_NOTICE_TOP_FIX_COUNT = "keyNoticeTopFixCount"

        /**
         * Action ids paired with labels in listOfMenuItem and dispatched in onOptionsItemSelected.
         */
        const val ID_REGIST_TOP_NOTICE = 0

        const val ID_SHARE_TO_CHAT = 1
        const val ID_MODIFY = 2
        const val ID_DELETE = 3

        /**
         * topFixNoticeCount only changes which message the pin dialog shows.
         */
        fun newIntent(
            context: Context,
            connectInfo: ConnectCommonRes,
            noticeNo: Int,
            topFixNoticeCount: Int = 0
        ): Intent {
            return Intent(context, ConnectNoticeDetailActivity::class.java).also {
                it.putExtra(KEY_CONNECT_INFO, connectInfo)
                it.putExtra(KEY_NOTICE_NO, noticeNo)
                it.putExtra(KEY_NOTICE_TOP_FIX_COUNT, topFixNoticeCount)
            }
        }
    }
}
