/*
 * Links endless scrolling to paging: when the base listener asks for more, it marks the fragment
 * as past its first request and has it fetch the next page using lastNo.
 */
package com.calvoto.android.profile.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.support.EndlessRecyclerViewScrollListener

class NasmoScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: NasmoListFragment
) : EndlessRecyclerViewScrollListener(manager) {
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        fragment.isFirstRequest = false
        fragment.requestNasmoList()
    }
}
