/*
 * Shows the stored search history on the search tab and sends taps on the search field or on a
 * history word to ConnectSearchActivity. History is read from
 * ConnectService.pref.connectSearchHistory, changed, and then assigned back to that property. The
 * adapter holds the same words in the same order, so one index names the same word on both sides.
 * Deletes remove the word by index from both. onResume and the clear button reload the adapter
 * from the stored list and hide the history group when it is empty.
 */
package com.calvoto.android.connect.ui.main.search

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.main.search.adapter.ConnectSearchHistoryAdapter
import com.calvoto.android.connect.ui.search.ConnectSearchActivity

class ConnectSearchFragment :ConnectBaseFragment() {
    override val layoutId: Int = AppResources.Layout2.fragment_connect_search
    override val hasOptionMenu: Boolean= false

    /**
     * Created on first use; the adapter reports rows by position, and these handlers turn a
     * position into a word or a delete.
     */
    val searchHistoryAdapter: ConnectSearchHistoryAdapter by lazy {
        ConnectSearchHistoryAdapter(
            onItemClick = this::historyItemClick,
            onDeleteClick = this::historyItemDeleteClick
        )
    }


    // 검색어 저장 기록을  삭제한다
    private fun historyItemDeleteClick(index:Int){
        // Removes from the stored list and assigns it back, then removes the same index from the
        // adapter; this only hits the same word while both lists keep the same order.
        val history = ConnectService.pref.connectSearchHistory.apply {
            removeAt(index)
        }
        ConnectService.pref.connectSearchHistory = history
        searchHistoryAdapter.removeItem(index)
        // After the last word goes, a full refresh hides the history group: with one word,
        // deleting index 0 empties the adapter list and the group becomes GONE.
        if(searchHistoryAdapter.list.isEmpty()){
            this.historyRefresh()
        }
    }

    private fun  historyItemClick(index:Int){
        // getOrNull turns an out-of-range index such as RecyclerView.NO_POSITION (-1) into null,
        // which opens the search screen with no word.
        this.launchSearchView(searchHistoryAdapter.list.getOrNull(index))
    }

    // 검색 기록 저장 데이터를 UI에 보여준다
    private fun historyRefresh(){
        val history = ConnectService.pref.connectSearchHistory
        // Needs the fragment's view to exist; the group shows only when at least one word is
        // stored.
        view!!.findViewById<Group>(AppResources.Id.groupLastSearchWord).let {
            it.visibility = if (history.size > 0) View.VISIBLE else View.GONE
        }
        searchHistoryAdapter.resetList(history)
    }

    // 검색 창을 화면에 보여준다
    private fun launchSearchView(searchWord:String? = null){
        startActivity(
            ConnectSearchActivity.newIntent(
                context = requireContext(),
                searchWord = searchWord
            )
        )
    }


    override fun onResume() {
        super.onResume()
        requireActivity().title = "검색"
        // Reloads on every resume, so the list matches the stored history again after returning
        // from the search screen.
        this.historyRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatEditText>(AppResources.Id.inputSearch).also {
            // Not focusable, so a tap reaches the click listener below instead of starting text
            // entry here.
            it.isFocusable = false
        }
        view.findViewById<RecyclerView>(AppResources.Id.listLastSearchWord).apply {
            adapter = searchHistoryAdapter
        }
        view.findViewById<AppCompatEditText>(AppResources.Id.inputSearch).setOnClickListener {
            this.launchSearchView()
        }
        view.findViewById<AppCompatTextView>(AppResources.Id.btnClearLastSearchWord).apply {
            setOnClickListener {
                // Empties the stored list and assigns it back; the refresh then clears the adapter
                // and hides the group.
                val history = ConnectService.pref.connectSearchHistory.apply {
                    clear()
                }
                ConnectService.pref.connectSearchHistory = history
                this@ConnectSearchFragment.historyRefresh()
            }
        }
    }
}
