/*
 * Backs a compare-history list with its own ArrayList, creating a CompareHistoryViewHolder per row
 * and appending later pages through addDataSet.
 */
package com.calvoto.android.ui.profile.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.R
import com.calvoto.android.rank.model.AnalysisCompare
import com.calvoto.android.util.extension.inflate

import java.util.ArrayList

/**
 * RecyclerView Adapter
 */
class CompareHistoryAdapter(list: ArrayList<AnalysisCompare>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mList = ArrayList<AnalysisCompare>()

    init {
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        mList.addAll(list)
    }

    /**
     * totalItemCounts is taken as the insert start, and list.size as the count inserted.
     */
    fun addDataSet(totalItemCounts: Int, list: ArrayList<AnalysisCompare>) {
        for (i in list.indices) {
            mList.add(list[i])
        }
        // Items are always appended at the end, so this notification matches only when
        // totalItemCounts equals the list size before the call.
        notifyItemRangeInserted(totalItemCounts, list.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CompareHistoryViewHolder(parent.inflate(R.layout.view_compare_history))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CompareHistoryViewHolder).bind(mList[position])
    }
}
