/*
 * Shows the average-distance friend ranking by observing the filtered rank list in the shared view
 * model and pushing it into a DistanceRankAdapter. When the unfiltered ranking is empty, the
 * no-play layout is shown instead. The filter callback given to the adapter opens the filter list
 * and stores the choice in filterDistance.
 */
package com.calvoto.android.ui.friend.main.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.FriendAbsSubFragment
import com.calvoto.android.ui.friend.main.adapter.DistanceRankAdapter

class FriendTabAvgDistanceFragment : FriendAbsSubFragment() {

    companion object {
        fun newInstance() = FriendTabAvgDistanceFragment()
    }

    /**
     * Built on first access, with onClickBtnFilterSeleter as the adapter's filter callback.
     */
    override val adapter: DistanceRankAdapter by lazy {
        DistanceRankAdapter(
                this::onClickBtnFilterSeleter
        )
    }

    /**
     * Emptiness is judged on avgDistanceRank, not on the filtered list passed in, so a filter that
     * matches nobody still updates the adapter instead of showing the no-play layout.
     */
    fun emptyCheckWithRankList(list: List<Pair<Int, Friend>>){
        if (friendViewModel.avgDistanceRank.isNotEmpty()) {
            if (view!!.findViewById<View>(R.id.layout_exception_no_play).visibility != View.GONE)
                view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.GONE
            updateAdapter(list)
        }else
            view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.VISIBLE
    }
    fun onClickBtnFilterSeleter() {
        super.showFilterList(friendViewModel.filterDistance){
            friendViewModel.filterDistance = it
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to this fragment's view lifecycle, so the observer is removed with the view and
        // added again each time the view is recreated.
        friendViewModel.filteredAvgDistanceRank.observe(viewLifecycleOwner, Observer {
            emptyCheckWithRankList(it)
        })
    }

    /**
     * The current filterDistance is handed to the adapter together with the rows.
     */
    fun updateAdapter(list: List<Pair<Int, Friend>>) {
        adapter.updateList(friendViewModel.filterDistance, list)
    }

}
