/*
 * Shows the friend ranking by ghandy: the filtered list from the shared view model is observed and
 * handed to a GhandyRankAdapter. The no-play layout is shown only while the unfiltered ghandyRank
 * is empty. The filter callback given to the adapter opens the filter list with the current
 * filterGhandy and saves the user's choice back into the view model.
 */
package com.calvoto.android.ui.friend.main.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.FriendAbsSubFragment
import com.calvoto.android.ui.friend.main.adapter.GhandyRankAdapter

class FriendTabHandyFragment : FriendAbsSubFragment() {

    companion object {
        fun newInstance() = FriendTabHandyFragment()
    }

    /**
     * Created on first access; onClickBtnFilterSeleter becomes the adapter's filter callback.
     */
    override val adapter: GhandyRankAdapter by lazy {
        GhandyRankAdapter(
            this::onClickBtnFilterSeleter
        )
    }

    /**
     * Emptiness comes from ghandyRank rather than from the filtered list argument, so a filter
     * with no matches still updates the adapter and leaves the no-play layout hidden.
     */
    fun emptyCheckWithRankList(list: List<Pair<Int, Friend>>){
        if (friendViewModel.ghandyRank.isNotEmpty()) {
            if (view!!.findViewById<View>(R.id.layout_exception_no_play).visibility != View.GONE)
                view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.GONE
            updateAdapter(list)
        }else
            view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.VISIBLE
    }
    fun onClickBtnFilterSeleter() {
        super.showFilterList(friendViewModel.filterGhandy){
            friendViewModel.filterGhandy = it
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle as owner, so the observer is removed together with
        // this view.
        friendViewModel.filteredGhandyRank.observe(viewLifecycleOwner, Observer {
            emptyCheckWithRankList(it)
        })
    }

    /**
     * The current filterGhandy travels to the adapter with the rows.
     */
    fun updateAdapter(list: List<Pair<Int, Friend>>) {
        adapter.updateList(friendViewModel.filterGhandy, list)
    }

}
