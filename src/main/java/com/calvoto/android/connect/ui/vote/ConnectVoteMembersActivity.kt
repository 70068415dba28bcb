/*
 * Shows the participants of a vote in a two-column grid. newIntent packs a VotingInfoRes as a
 * serializable extra, and initIntent reads it back and passes it to the view model. The view
 * model's itemList then delivers the flat row list to initAdapter. initAdapter stores that list in
 * items as well as in a new adapter, because the span lookup reads items to size each row. If the
 * extra cannot be read, a toast is shown and the screen closes.
 */
package com.calvoto.android.connect.ui.vote

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingItemRes
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.vote.adapter.VoteMembersAdapter
import com.calvoto.android.connect.viewmodel.ViewModelConnectVoteMembers
import kotlinx.android.synthetic.main.activity_connect_vote_members.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectVoteMembersActivity : ConnectBaseActivity() {

    override val layoutId: Int = R.layout.activity_connect_vote_members

    private val viewModel by viewModels<ViewModelConnectVoteMembers>()

    /**
     * Must stay the same list the adapter shows, since getSpanSize indexes into it by adapter
     * position.
     */
    var items: List<Any>? =null
    companion object {
        private const val KEY_VOTE_INFO = "keyVoteInfo"
        fun newIntent(context: Context, voteInfo: VotingInfoRes): Intent {
            return Intent(context, ConnectVoteMembersActivity::class.java).apply {
                putExtra(KEY_VOTE_INFO, voteInfo)
            }
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        setTitle("투표 참가자")

        listview.run {
            val manager = GridLayoutManager(this@ConnectVoteMembersActivity, 2).apply {
                // Vote header and item titles take the full row; members fill two columns
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // While items is still null, get is never called and every position gets a
                        // span of 1.
                        return when (items?.get(position)) {
                            is VotingInfoRes, is VotingItemRes -> 2
                            else -> 1
                        }
                    }
                }
            }
            layoutManager = manager
        }

        // Each list the view model emits builds a fresh adapter rather than updating the current
        // one.
        viewModel.itemList.observe(this, Observer {
            initAdapter(it)
        })

        initIntent()
    }


    private fun finishWithException() {
        showToast("투표 정보를 가져오지 못하였습니다.")
        finish()
    }
    private fun initAdapter(items: List<Any>) {
        this.items = items
        listview.adapter = VoteMembersAdapter(items, viewModel.isCloseVote())
    }
    private fun initIntent() {
        launch(Dispatchers.Main) {
            // A missing extra, or one of another class, becomes null through the safe cast and
            // ends the screen.
            when(val voteInfo = intent.getSerializableExtra(KEY_VOTE_INFO) as? VotingInfoRes) {
                null -> finishWithException()
                else -> viewModel.initItems(voteInfo)
            }
        }
    }
}
