/*
 * Shows the average GIR friend ranking: the filtered rank list from the shared view model is
 * observed and fed into a GirRankAdapter. When avgGirRank itself is empty, the no-play layout is
 * shown instead. The adapter's filter callback opens the filter list, starting from the current
 * filterGir, and writes the selected value back to filterGir.
 */
package com.calvoto.android.ui.friend.main.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.FriendAbsSubFragment
import com.calvoto.android.ui.friend.main.adapter.GirRankAdapter

class FriendTabAvgGirFragment : FriendAbsSubFragment() {

    companion object {
        fun newInstance() = FriendTabAvgGirFragment()
    }

    /**
     * Created lazily on first use and given onClickBtnFilterSeleter as its filter callback.
     */
    override val adapter: GirRankAdapter by lazy {
        GirRankAdapter(
            this::onClickBtnFilterSeleter
        )
    }

    /**
     * The check uses the unfiltered avgGirRank, so an empty filtered list still reaches the
     * adapter while the no-play layout stays hidden.
     */
    fun emptyCheckWithRankList(list: List<Pair<Int, Friend>>){
        if (friendViewModel.avgGirRank.isNotEmpty()) {
            if (view!!.findViewById<View>(R.id.layout_exception_no_play).visibility != View.GONE)
                view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.GONE
            updateAdapter(list)
        }else
            view!!.findViewById<View>(R.id.layout_exception_no_play).visibility = View.VISIBLE
    }
    fun onClickBtnFilterSeleter() {
        super.showFilterList(friendViewModel.filterGir){
            friendViewModel.filterGir = it
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle as owner, so the observer is removed together with
        // this view.
        friendViewModel.filteredAvgGirRank.observe(viewLifecycleOwner, Observer {
            emptyCheckWithRankList(it)
        })
    }

    /**
     * Passes the current filterGir along with the list.
     */
    fun updateAdapter(list: List<Pair<Int, Friend>>) {
        adapter.updateList(friendViewModel.filterGir, list)
    }

}
