/*
 * Shows the score ranking tab in the same way as the nearby tab, but it works over scoreRank,
 * filteredScoreRank and filterScore with a FriendTabRankScoreAdapter. Once the view exists, a
 * BalloonDecoration is attached to the rv list. Each filtered list the view model emits then goes
 * through emptyCheckWithRankList, which either shows the empty-state layout or hides it and
 * updates the adapter with the current filter.
 */
package com.calvoto.android.ui.friend.main.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.FriendAbsSubFragment
import com.calvoto.android.ui.friend.main.adapter.FriendTabRankScoreAdapter
import com.calvoto.android.ui.friend.view.BalloonDecoration

class FriendTabRankScoreFragment : FriendAbsSubFragment() {
    private val adapterDelegate = lazy {
        FriendTabRankScoreAdapter(::onClickBtnFilterSeleter)
    }

    override val adapter: FriendTabRankScoreAdapter by adapterDelegate

    fun emptyCheckWithRankList(list: List<Pair<Int, Friend>>) {
        // As in the nearby tab, the empty check reads scoreRank from the view model while only the
        // passed list reaches the adapter.
        if (friendViewModel.scoreRank.isEmpty()) {
            view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.layout_exception_no_play).takeIf {
                it.visibility != View.GONE
            }?.also {
                it.visibility = View.GONE
            }
            updateAdapter(list)
        }
    }

    fun onClickBtnFilterSeleter() {
        showFilterList(friendViewModel.filterScore) {
            friendViewModel.filterScore = it
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // By the time onViewCreated runs, this.view is already set to the view passed in, so the
        // !! holds here.
        this.view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(BalloonDecoration())
        friendViewModel.filteredScoreRank.observe(this) {
            emptyCheckWithRankList(it)
        }
    }

    fun updateAdapter(list: List<Pair<Int, Friend>>) {
        adapter.updateList(friendViewModel.filterScore, list)
    }

    companion object {
        fun newInstance(): FriendTabRankScoreFragment {
            return FriendTabRankScoreFragment().apply { }
        }
    }
}
