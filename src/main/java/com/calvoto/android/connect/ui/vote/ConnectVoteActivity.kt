/*
 * Shows the votes of one connect in two paged lists, ongoing and finished, switched by a radio
 * group that swaps which adapter the single RecyclerView shows. The connect comes from the
 * starting intent; without it the activity shows a toast and finishes. Taps on list items and on
 * the write menu go through ThrottledAction instances, which open the detail or write screen for a
 * result. Those results edit the ongoing adapter in place. Every adapter change or tab switch
 * re-runs onUpdateEmptyView, so the empty view always reflects the adapter that is currently
 * shown.
 */
package com.calvoto.android.connect.ui.vote

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingSummaryRes
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter.ListQueryParam
import com.calvoto.android.connect.ui.vote.adapter.VoteListAdapter
import com.calvoto.android.connect.util.ThrottledAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectVoteActivity : ConnectBaseActivity() {
    /**
     * Assigned only when the intent extra casts to ConnectCommonRes; otherwise connectNo stays -1
     * and the activity finishes.
     */
    private lateinit var connectInfo: ConnectCommonRes
    private var isClosedConnect = false
    override val layoutId: Int = AppResources.Layout2.activity_connect_vote_list

    /**
     * -1 means no connect was received, so a real connectNo of -1 would also be treated as
     * missing.
     */
    private var connectNo = -1

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The write menu is inflated only for a connect that is not closed; a closed one falls
        // back to the default menu.
        if (!isClosedConnect) {
            menuInflater.inflate(AppResources.Menu2.menu_connect_write, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            AppResources.Id.btnRegist -> {
                // Routed through onClickRegistBtn instead of opening the write screen directly.
                onClickRegistBtn.onNext(item.itemId)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        setTitle("투표")
        // Both lists end in onClickListItem, but each goes through its own ThrottledAction.
        adapterProgression.setOnClickItem {
            onClickProgressListItem.onNext(it)
        }
        adapterFinished.setOnClickItem {
            onClickFinishedListItem.onNext(it)
        }
        findViewById<RadioGroup>(AppResources.Id.radioGroup).let { view ->
            view.setOnCheckedChangeListener { radioGroup, id ->
                onSelectedTabItem(radioGroup, id)
            }
        }
        // Runs after the listener is set, and selects the first list itself, because the change
        // listener does not fire for the button that is already checked.
        initIntent()
    }

    private fun finishWithException() {
        showToast("데이터을 가져오는데 실패하였습니다.")
        finish()
    }

    private fun initIntent() {
        (intent.getSerializableExtra(KEY_CONNECT_INFO) as? ConnectCommonRes)?.let {
            connectInfo = it
            connectNo = it.connectNo
            // A status of 1 marks the connect as closed, which suppresses the write menu.
            isClosedConnect = it.status == 1
        }
        if (connectNo == -1) {
            finishWithException()
            return
        }
        findViewById<RadioGroup>(AppResources.Id.radioGroup).run {
            onSelectedTabItem(this, checkedRadioButtonId)
        }
    }


    private fun onClickListItem(item: VotingSummaryRes) {
        voteDetailResult.launch(ConnectVoteDetailActivity.newIntent(this, connectInfo, item.votingNo))
    }

    private fun onClickMenuWriteButton() {
        voteWriteResult.launch(ConnectVoteWriteActivity.newIntent(this, connectInfo))
    }

    private fun onSelectedTabItem(radioGroup: RadioGroup, id: Int) {
        // Any id other than the two known buttons, such as -1 when nothing is checked, falls back
        // to the ongoing list. Each factory is lazy, so the finished one is built on its first
        // selection.
        val voteListAdapter = if (id == AppResources.Id.radioProgress) fetchFactoryVoteProgression else if (id == AppResources.Id.radioFinished) fetchFactoryVoteFinished else fetchFactoryVoteProgression
        findViewById<RecyclerView>(AppResources.Id.listview).apply {
            adapter = voteListAdapter.adapter
        }
        // Swapping adapters changes which list the empty view must describe.
        onUpdateEmptyView()
    }

    private fun onUpdateEmptyView() {
        launch(Dispatchers.Main) {
            launch(Dispatchers.Main) {
                findViewById<View>(AppResources.Id.listEmptyView)?.let {
                    if (it !is EmptyListView) return@let
                    // Any adapter other than adapterProgression is treated as the finished list.
                    val visible = if (findViewById<RecyclerView>(AppResources.Id.listview).adapter == adapterProgression) {
                        // The empty view is hidden while hasMore is null or items exist. It is
                        // shown only when hasMore is set and the list is empty; for example,
                        // hasMore false with zero items shows it.
                        if (adapterProgression.hasMore == null || adapterProgression.itemList.isNotEmpty() == true) {
                            View.GONE
                        } else {
                            it.setup(AppResources.Drawable2.img_dft_pencil, "진행중인 투표가 없습니다.")
                            View.VISIBLE
                        }
                    } else {
                        if (adapterFinished.hasMore == null || adapterFinished.itemList.isNotEmpty() == true) {
                            View.GONE
                        } else {
                            it.setup(AppResources.Drawable2.img_dft_pencil, "완료된 투표가 없습니다.")
                            View.VISIBLE
                        }
                    }
                    it.visibility = visible
                }
            }
        }
    }

    /**
     * Only the ongoing adapter is patched. A vote not found there by votingNo, for example one
     * opened from the finished list, leaves every list unchanged.
     */
    private fun onVoteDetailResult(result: ActivityResult) {
        launch {
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data ?: return@launch
                val item = (intent.getSerializableExtra(RESULT_VOTE_INFO) as? VotingInfoRes) ?: return@launch
                val isDeleted = intent.getBooleanExtra(RESULT_VOTE_DELETED, false)
                val pos = adapterProgression.itemList.indexOfFirst {
                    it.votingNo == item.votingNo
                }
                if (pos != -1) {
                    // The RESULT_VOTE_DELETED flag removes the row; without it the row is replaced
                    // by the returned vote converted to a list item.
                    if (isDeleted) {
                        adapterProgression.removeItem(pos)
                    } else {
                        adapterProgression.updateItem(pos, item.toVoteListItem())
                    }
                }
            }
        }
    }

    private fun onVoteWriteResult(result: ActivityResult) {
        launch {
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data ?: return@launch
                val item = (intent.getSerializableExtra(RESULT_VOTE_INFO) as? VotingInfoRes) ?: return@launch
                // The new vote goes into the ongoing list, and the view scrolls to position 0.
                adapterProgression.addNewItem(item.toVoteListItem())
                findViewById<RecyclerView>(AppResources.Id.listview).scrollToPosition(0)
            }
        }
    }

    private val voteWriteResult = activityResult(::onVoteWriteResult)

    private val voteDetailResult = activityResult(::onVoteDetailResult)

    private val onClickProgressListItem = ThrottledAction<VotingSummaryRes>(this, ::onClickListItem)

    private val onClickFinishedListItem = ThrottledAction<VotingSummaryRes>(this, ::onClickListItem)

    private val onClickRegistBtn = ThrottledAction<Int>(this) { onClickMenuWriteButton() }

    /**
     * Each list change re-evaluates the empty view, since it depends on itemList and hasMore.
     */
    val adapterProgression = VoteListAdapter().apply {
        setOnUpdateList { _, _ ->
            onUpdateEmptyView()
        }
    }

    val adapterFinished = VoteListAdapter().apply {
        setOnUpdateList { _, _ ->
            onUpdateEmptyView()
        }
    }

    // Pages the vote list; isFinishedListFilter selects finished (1) or ongoing (0) votes
    inner class FetchFactory(val isFinishedListFilter: Boolean, adapter: RecyclerViewPagingAdapter<VotingSummaryRes>) : RecyclerViewPagingAdapter.PagingFetchFactory<VotingSummaryRes>(this@ConnectVoteActivity, adapter) {
        @Suppress("RedundantSuspendModifier")
        override suspend fun beforeAddToList(list: List<VotingSummaryRes>): List<VotingSummaryRes> {
            // Drops fetched entries equal to ones already shown. For example, fetching [A, B, C]
            // while B is displayed adds only [A, C], so overlapping pages do not duplicate rows.
            return list.minus(adapter.itemList)
        }

        override suspend fun doFetchNext(param: ListQueryParam): List<VotingSummaryRes>? {
            return try {
                // This is a blocking execute() call. A failed response gives a null body and so a
                // null result, the same as a thrown exception.
                ConnectService.apiConnect.votingList(connectNo,
                        if (isFinishedListFilter) 1 else 0,
                        param.offset,
                        param.pageSize)
                        .execute()
                        .body()
                        ?.votings
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The next offset is the rn of the last fetched item; for example, a page ending at rn 20
         * queries from offset 20. An empty page yields null.
         */
        override fun nextQueryParamOffset(param: ListQueryParam, result: List<VotingSummaryRes>): Int? = result.lastOrNull()?.rn
    }

    /**
     * Lazy, so the inner FetchFactory is built on first use, when the adapters already exist.
     */
    private val fetchFactoryVoteProgression by lazy {
        FetchFactory(false, adapterProgression)
    }

    private val fetchFactoryVoteFinished by lazy {
        FetchFactory(true, adapterFinished)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        /**
         * The extra keys under which onVoteDetailResult and onVoteWriteResult read the returned
         * vote and the deletion flag.
         */
        const val RESULT_VOTE_INFO = "result_voteInfo"
        const val RESULT_VOTE_DELETED = "result_voteDelete"
        /**
         * Builds the intent that starts this screen, with connectInfo placed under
         * KEY_CONNECT_INFO. initIntent reads it back as a Serializable extra.
         */
        fun newIntent(context: Context, connectInfo: ConnectCommonRes) = Intent(context, ConnectVoteActivity::class.java).putExtra(KEY_CONNECT_INFO, connectInfo)
    }

}
