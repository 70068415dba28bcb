/*
 * Shows a ranked friend list that is fed by the view model's filteredLongestRank LiveData. Each
 * emitted list goes through emptyCheckWithRankList, which either shows the no-play layout or
 * passes the list, with the current filterLongest value, to the adapter. The adapter's filter
 * button calls onClickBtnFilterSeleter, which opens the filter picker and stores the chosen value
 * back in friendViewModel.filterLongest.
 */
package com.calvoto.android.ui.friend.main.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.FriendAbsSubFragment
import com.calvoto.android.ui.friend.main.adapter.LongestRankAdapter

class FriendTabLongestFragment : FriendAbsSubFragment() {

    /**
     * Built on first access, with a reference to onClickBtnFilterSeleter so the adapter's filter
     * button can call back into this fragment.
     */
    override val adapter: LongestRankAdapter by lazy { LongestRankAdapter(::onClickBtnFilterSeleter) }

    companion object {
        fun newInstance(): FriendTabLongestFragment {
            return FriendTabLongestFragment()
        }
    }

    /**
     * The branch depends on friendViewModel.longestRank, not on the list argument, so a filtered
     * list that comes out empty while longestRank has entries still goes to the adapter with the
     * no-play layout hidden.
     */
    fun emptyCheckWithRankList(list: List<Pair<Int, Friend>>){
        if (friendViewModel.longestRank.isEmpty() == false) {
            if (requireView().findViewById<View>(R.id.layout_exception_no_play).visibility != View.GONE)
                requireView().findViewById<View>(R.id.layout_exception_no_play).visibility = View.GONE
            updateAdapter(list)
        } else {
            requireView().findViewById<View>(R.id.layout_exception_no_play).visibility = View.VISIBLE
        }
    }

    fun onClickBtnFilterSeleter(){
        // The picker starts from the current filterLongest value, and the callback only writes the
        // new value back to the view model.
        showFilterList(friendViewModel!!.filterLongest){filterNew->
            friendViewModel.filterLongest = filterNew
        }
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view lifecycle as owner, so the observer is removed with this
        // fragment's view.
        friendViewModel.filteredLongestRank.observe(viewLifecycleOwner, Observer {filteredLongDistanceRank->
            emptyCheckWithRankList(filteredLongDistanceRank)
        })
    }

    fun updateAdapter(list: List<Pair<Int, Friend>>)=adapter.updateList(friendViewModel!!.filterLongest,list)
}
