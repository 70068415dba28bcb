/*
 * Lists career search results with the keyword highlighted and tracks at most one selected row.
 * The items setter clears the selection and posts a full refresh. selectedPosition is delegated to
 * SelectedPositionProperty, which posts refreshes for the old and new rows. selectedItem publishes
 * the chosen Career or null.
 */
package com.calvoto.android.ui.friend.classmate.adapter

import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.Career
import com.calvoto.android.viewmodel.ViewModelClassmateSetting

class ClassmateAdapter: RecyclerView.Adapter<ClassmateAdapter.ClassmateViewHolder>() {
    
    // ViewHolder
    inner class ClassmateViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        
        /**
         * Colours only the first case-sensitive match. For "North High" and "High", startIndex is
         * 6 and endIndex 10. An empty keyword matches at 0 with zero length, so nothing is
         * coloured.
         */
        private fun highlightKeyword(text: String, keyworkd: String): SpannableStringBuilder {
            val spannableString = SpannableStringBuilder(text)
            val startIndex = spannableString.indexOf(keyworkd)
            if (startIndex != -1) {
                val endIndex = startIndex + keyworkd.length
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#2272ed")),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            return spannableString
        }
        fun bind(item: Career, keyworkd: String, isSelected: Boolean) {
            itemView.findViewById<TextView>(ResourceIds.Id.schoolName).text = item.careerName?.let { highlightKeyword(it, keyworkd) }
            itemView.findViewById<TextView>(ResourceIds.Id.schoolAddress).text = item.careerAddress
            itemView.findViewById<ImageView>(ResourceIds.Id.checkbox).isSelected = isSelected
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassmateViewHolder {
        val updateSettingView = LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_classinfo_with_check, parent, false)
        return ClassmateViewHolder(updateSettingView)
    }
    
    override fun getItemCount(): Int =
	    items.count()
    
    override fun onBindViewHolder(holder: ClassmateViewHolder, position: Int) {
        try {
            if (position >= 0 && position < items.size) {
                holder.bind(items[position], searchKeywork, position == selectedPosition)
                holder.itemView.setOnClickListener { onItemClicked(position, it) }
            }
        } catch (e: Exception) {
            // binding failures are ignored
        }
    }
	var searchKeywork: String = ""
    var items: List<Career> = listOf()
	    set(value) {
	        field = value
            // With a row selected, items[-1] throws and the catch leaves the position at -1 and
            // selectedItem null. With nothing selected it returns at once.
            updateSelectPosition(-1)
            // Handler() binds to the calling thread's Looper, so the setter must run on such a
            // thread; the full refresh waits for a later loop pass.
            Handler().post(::notifyDataChanged)
	    }

    fun updateResult(result: ViewModelClassmateSetting.SearchResult) {
        // The keyword is set before the items so the posted refresh draws the new highlight.
        searchKeywork = result.keyword
        items = result.result
    }

    private fun onItemClicked(position: Int, view: View) {
        updateSelectPosition(position)
    }
    
    private fun notifyDataChanged() {
        notifyDataSetChanged()
    }
	val selectedItem: MutableLiveData<Career?> = MutableLiveData<Career?>(null)
    private val selectedPositionDelegate = SelectedPositionProperty(-1, this)
    var selectedPosition: Int by selectedPositionDelegate

    public fun updateSelectPosition(position: Int) {
        // Choosing the selected row again clears it: with 2 selected, tapping 2 gives -1 and null.
        if (position == selectedPosition) {
            if (selectedPosition == -1) return
            selectedPosition = -1
            selectedItem.value = null
            return
        }
        // An out-of-range position, such as 5 on a list of 3, throws on items[position] and resets
        // the selection.
        try {
            selectedPosition = position
            selectedItem.value = items[position]
        } catch (e: Exception) {
            selectedPosition = -1
            selectedItem.value = null
        }
    }
}
