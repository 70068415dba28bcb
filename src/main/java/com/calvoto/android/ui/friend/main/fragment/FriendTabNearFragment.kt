/*
 * Shows the nearby ranking tab by observing the view model's filtered near-rank list, then either
 * showing an empty-state layout or pushing the list into a lazily created NearRankAdapter. The
 * adapter calls back into onClickBtnFilterSeleter, which opens the shared filter list and stores
 * the choice in filterNear. updateAdapter hands that filter and the list to the adapter together.
 */
package com.calvoto.android.ui.friend.main.fragment

import android.os.Bundle
import android.view.View
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.FriendAbsSubFragment
import com.calvoto.android.ui.friend.main.adapter.NearRankAdapter

class FriendTabNearFragment : FriendAbsSubFragment() {
    /**
     * Lazy, so the adapter and its bound click callback are built on first access of adapter
     * rather than when the fragment is constructed.
     */
    private val adapterDelegate = lazy {
        NearRankAdapter(::onClickBtnFilterSeleter)
    }

    override val adapter: NearRankAdapter by adapterDelegate

    fun emptyCheckWithRankList(list: List<Pair<Int, Friend>>) {
        // Emptiness is judged from the view model's nearRank, not from the list passed in; the
        // passed list is only forwarded to the adapter.
        if (friendViewModel.nearRank.isEmpty()) {
            view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.VISIBLE
        } else {
            // takeIf skips the write when the layout is already GONE, so repeated non-empty
            // updates leave it untouched.
            view!!.findViewById<View>(R.id.layout_exception_no_play).takeIf {
                it.visibility != View.GONE
            }?.also {
                it.visibility = View.GONE
            }
            updateAdapter(list)
        }
    }

    fun onClickBtnFilterSeleter() {
        showFilterList(friendViewModel.filterNear) {
            friendViewModel.filterNear = it
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view's lifecycle, so it is removed when this fragment's
        // view is gone.
        friendViewModel.filteredNearRank.observe(viewLifecycleOwner) {
            emptyCheckWithRankList(it)
        }
    }

    fun updateAdapter(list: List<Pair<Int, Friend>>) {
        adapter.updateList(friendViewModel.filterNear, list)
    }

    companion object {
        fun newInstance(): FriendTabNearFragment {
            return FriendTabNearFragment().apply { }
        }
    }
}
