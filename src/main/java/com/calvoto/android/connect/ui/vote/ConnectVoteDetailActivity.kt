/*
 * Shows one vote's details with a paged reply list beneath it. Intent extras load the connect info
 * and vote number into the view model. initIntent checks them, then setupVoteDetail loads the vote
 * and, only on success, attaches a ConcatAdapter made of the vote contents adapter and the reply
 * pager. Voting, replying, deleting replies, sharing and deleting the vote each run view model
 * suspend calls in coroutines launched on the activity, and the results show up in the adapters or
 * in toasts. A successful vote or deletion is reported to the caller through setResult.
 */
package com.calvoto.android.connect.ui.vote

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.ICommenctInfo
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingItemRes
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.adapter.ConnectReplyListAdapter
import com.calvoto.android.connect.ui.views.decoration.SectionDecoration
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.ui.vote.adapter.ConnectVoteDetailAdapter
import com.calvoto.android.connect.viewmodel.ViewModelConnectVoteDetail
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_connect_chat_content_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class ConnectVoteDetailActivity: ConnectBaseActivity(), IConnectInfoProvider {

    companion object {
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        private const val KEY_VOTE_NO = "keyVoteNo"

        /**
         * Builds the launch intent. The connect info travels as a Serializable extra that
         * initIntent reads back with getSerializableExtra, so these keys must match there.
         */
        fun newIntent(context: Context, connectInfo: ConnectCommonRes, voteNo: Int): Intent {
            return Intent(context, ConnectVoteDetailActivity::class.java).apply {
                putExtra(KEY_CONNECT_INFO, connectInfo)
                putExtra(KEY_VOTE_NO, voteNo)
            }
        }
    }

    override val layoutId = AppResources.Layout.activity_connect_chat_content_detail

    internal val viewModel by viewModels<ViewModelConnectVoteDetail>()

    /**
     * Created on first access, which happens in setupContentsAdapter once the vote has loaded. Its
     * two callbacks route vote submission and the member-list tap back to this activity.
     */
    internal val contentsAdapter: ConnectVoteDetailAdapter by lazy {
        ConnectVoteDetailAdapter({ voteList: List<VotingItemRes> -> onClickRequestVoting(voteList) }, { onClickShowVotingMembers() })
    }
    internal val replyAdapter: ConnectReplyListAdapter by lazy {
        ConnectReplyListAdapter { reply -> onClickReplyDelete(reply) }
    }

    /**
     * Wraps replyAdapter in a paging factory whose fetch step delegates to viewModel.fetchReply.
     * Its adapter becomes the second section of the ConcatAdapter.
     */
    private val replyFetcher: FetchFactory by lazy {
        FetchFactory(replyAdapter) { viewModel.fetchReply(it) }
    }

    override val connectInfo: ConnectCommonRes?
        get() = viewModel.connectInfo

    /**
     * Order matters: onOptionsItemSelected maps index 0 to sharing and index 1 to deletion.
     */
    private val menuItems = arrayOf(
            "채팅방에 공유하기",
            "삭제하기"
    )

    /**
     * The menu is inflated only for the user's own vote in a connect that is not closed.
     * setupVoteDetail calls invalidateOptionsMenu after loading, so this check runs again once the
     * vote is known.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return when {
            viewModel.isMyContents() && !viewModel.isClosedConnect() -> {
                menuInflater.inflate(AppResources.Menu.menu_connect_notice_detail, menu)
                return true
            }
            else -> super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            AppResources.Id.btnMenu -> {
                ConnectListDialog.show(this, "투표", menuItems) { index ->
                   when(index) {
                       0 -> onMenuClickShareToChat()
                       1 -> onMenuClickDelete()
                   }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onMenuClickDelete() {
        ConnectDialog().show(supportFragmentManager) {
            this.setTitle("투표 삭제")
            this.setMessage("등록하신 투표를\n삭제하시겠습니까?")
            this.setBtnCancel("취소")
            this.setBtnConfirm("확인") {
                doDeleteVote()
            }
        }
    }

    private fun onMenuClickShareToChat() {
        launch {
            if (viewModel.shareToChat()) {
                showToast("공유되었습니다.")
            } else {
                showToast("다시 시도해 주세요")
            }
        }
    }

    /**
     * A null result from deleteVote means failure: the elvis branch shows a retry toast and keeps
     * the screen open instead of finishing.
     */
    internal fun doDeleteVote() = launch {
        viewModel.deleteVote() ?: return@launch showToast("잠시 후 다시 시도해 주세요.")

        showToast("삭제되었습니다.")
        finishWithDeleteResult()
    }

    /**
     * If the vote info was never loaded, no result intent is set, but finish still runs, so the
     * caller receives the default canceled result.
     */
    private fun finishWithDeleteResult() {
        viewModel.voteInfo.value?.let {
            Intent().apply {
                putExtra(RESULT_VOTE_INFO, it)   // 값을 전달하기
                putExtra(RESULT_VOTE_DELETE, true)
            }.let {
                setResult(Activity.RESULT_OK, it)
            }
        }
        finish()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        title = "투표"

        // The send button is enabled only when the trimmed input is non-empty. For example, "  "
        // trims to empty and keeps it disabled.
        inputText.textChanges()
                .map { it.trim().isEmpty() }
                .subscribe { btnSend.isEnabled = !it }
                .registeComposite(this)

        // throttleFirst drops further taps within 500 ms of the first one, so a quick double tap
        // posts a single reply.
        btnSend.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    onClickReplySend()
                }.registeComposite(this)


        listview.addItemDecoration(SectionDecoration(AppResources.Layout.view_replay_section_decoration))
        // The list gets no adapter here; initIntent leads to setupVoteDetail, which attaches it
        // after the vote loads.
        initIntent()
    }

    internal fun initAdapter() {
        listview.adapter = ConcatAdapter(contentsAdapter, replyFetcher.adapter)
    }


    /**
     * An absent vote number becomes -1 through getIntExtra. Without the connect info extra,
     * connectNo keeps whatever value the view model already holds.
     */
    private fun initIntent() {
        launch(Dispatchers.Main) {
            intent.run {
                (getSerializableExtra(KEY_CONNECT_INFO) as? ConnectCommonRes)?.let {
                    viewModel.connectInfo = it
                    viewModel.connectNo = it.connectNo
                }
                viewModel.voteNo = getIntExtra(KEY_VOTE_NO, -1)
            }

            // Either id equal to -1 ends the screen with a toast instead of loading.
            if (viewModel.connectNo == -1 || viewModel.voteNo  == -1) {
                finishWithException()
            } else {
                setupVoteDetail()
            }
        }
    }

    internal fun onClickShowVotingMembers() {
        viewModel.voteInfo.value?.run {
            startActivity(ConnectVoteMembersActivity.newIntent(this@ConnectVoteDetailActivity, this))
        }
    }

    private fun onClickReplySend() {
        // The null check only covers an absent Editable; blank text is already blocked by the
        // disabled send button.
        val reply = inputText.text?.toString()?.trim() ?: return

        // On success the input is cleared and the new reply is appended; a null result shows a
        // retry toast. The keyboard is hidden either way.
        launch {
            viewModel.postNewReply(reply)
                ?.let {
                    inputText.setText("")
                    onVoteReplyResult(it)
                }
                ?: showToast("잠시 후 다시 시도해 주세요.")

            hideKeyboard(inputText)
        }
    }

    private val RESULT_VOTE_INFO = "result_voteInfo"
    private val RESULT_VOTE_DELETE = "result_voteDelete"
    /**
     * Used after a successful vote. Unlike finishWithDeleteResult, it sets no delete flag and does
     * not finish, so the caller gets the updated vote whenever the screen later closes.
     */
    private fun setResult(voteInfo: VotingInfoRes) {
        voteInfo.let {
            Intent().apply {
                putExtra(RESULT_VOTE_INFO, it)   // 값을 전달하기
            }.let {
                setResult(Activity.RESULT_OK, it)
            }
        }
    }


    internal fun onVoteReplyResult(reply: ICommenctInfo) {
        replyAdapter.addNewItem(reply)
    }

    private fun setupVoteDetail() {
        // The reply input is shown only for a connect that is still open; otherwise it keeps its
        // layout default.
        if (viewModel.isClosedConnect().not()) {
            containerInput.isVisible = true
        }

        launch(Dispatchers.Main) {
            // A null reload counts as a load failure and closes the screen.
            val voteInfo = viewModel.reloadVoteDetail()

            if(voteInfo == null) {
                launch(Dispatchers.Main) {
                    finishWithException()
                }
            } else {
                launch(Dispatchers.Main) {
                    invalidateOptionsMenu()
                    setupContentsAdapter(voteInfo)

                    // The list stays without an adapter until the vote has loaded, so replies
                    // appear only alongside valid vote contents.
                    initAdapter()
                }
            }
        }
    }

    private fun setupContentsAdapter(voteInfo: VotingInfoRes) {
        contentsAdapter.updateVoteInfo(voteInfo)
    }

    internal fun finishWithException() {
        showToast("투표정보를 불러오지 못하였습니다.")
        finish()
    }

    internal fun onClickReplyDelete(reply: ICommenctInfo) {
        // Only the author of a reply may delete it; taps on other users' replies do nothing.
        if (reply.registrantNo != loginUserNo()) {
            return
        }

        ConnectDialog().show(supportFragmentManager) {
            this.setTitle("투표")
            this.setMessage("댓글을 삭제하시겠습니까?")
            this.setBtnCancel("취소")
            this.setBtnConfirm("확인") {
                doDeleteReply(reply)
            }
        }
    }

    /**
     * A non-null deleteReply result means success. The matching commentNo is searched on
     * Dispatchers.Default, then the removal switches back to Main, because adapter changes belong
     * on the UI thread.
     */
    internal fun doDeleteReply(reply: ICommenctInfo) = launch {
        viewModel.deleteReply(reply)
                ?.let {
                    // 삭제된 댓글의 위치를 찾아 목록에서 제거
                    launch(Dispatchers.Default) {
                        val index = replyAdapter.itemList.indexOfFirst { it.commentNo == reply.commentNo }
                        launch(Dispatchers.Main) {
                            replyAdapter.removeItem(index)
                        }
                    }
                }
                ?: showToast("잠시 후 다시 시도해 주세요.")
    }

    internal fun onClickRequestVoting(votingList: List<VotingItemRes>) {
        // requestVoting returns without suspending, so the vote result is handled right away on
        // the calling thread.
        val result = viewModel.requestVoting(votingList)

        when (result) {
            is ViewModelConnectVoteDetail.VoteResult.Failure -> showToast(result.message)
            is ViewModelConnectVoteDetail.VoteResult.Success -> {
                // Position 0 is the vote contents row, the first section of the ConcatAdapter. The
                // new voting info goes along as the change payload.
                contentsAdapter.notifyItemChanged(0, result.votingInfo)
                showToast("투표가 완료되었습니다.")
                setResult(result.votingInfo)
            }
        }
    }


    /**
     * A paging factory bound to the activity. After each page fetch, it copies the view model's
     * total reply count onto the reply adapter.
     */
    inner class FetchFactory(adapter: RecyclerViewPagingAdapter<ICommenctInfo>,
                             val fetcher: suspend (RecyclerViewPagingAdapter.ListQueryParam) -> List<ICommenctInfo>?): RecyclerViewPagingAdapter.PagingFetchFactory<ICommenctInfo>(this@ConnectVoteDetailActivity, adapter) {

        override suspend fun doFetchNext(param: RecyclerViewPagingAdapter.ListQueryParam): List<ICommenctInfo>? {
            val result = fetcher(param)
            (adapter as? ConnectReplyListAdapter)?.replyCount = viewModel.totalReplyCount
            return result
        }

        /**
         * The next page's offset is the commentNo of the last reply in this page. For example, a
         * page ending at comment 120 gives an offset of 120.
         */
        override fun nextQueryParamOffset(param: RecyclerViewPagingAdapter.ListQueryParam, result: List<ICommenctInfo>): Int? {
            return result.last().commentNo
        }

    }
}
