/*
 * Shows the user's connect rounds as pages in a horizontal ViewPager2, with a button that switches
 * the main screen to its chat tab. onFinishInflate sets up the pager once: the page margin, the
 * edge offsets and the inner PagerAdapter. setData then replaces that adapter's list in place and
 * refreshes it. The adapter's list is the only copy of the data.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.showOtherPageEdges
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.main.ConnectMainActivity
import com.calvoto.android.connect.ui.viewholders.VHConnectMainMyConnectListItem

class ConnectMainMyConnectView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The transformer puts a 5dp gap between pages. The three offsets are handed to
        // showOtherPageEdges exactly as written.
        findViewById<ViewPager2>(R.id.viewpager).setPageTransformer(MarginPageTransformer(5.dpToPx()))
        showOtherPageEdges(findViewById<ViewPager2>(R.id.viewpager), 15.dpToPx(), 15.dpToPx(), 47.dpToPx())
        findViewById<ViewPager2>(R.id.viewpager).adapter = PagerAdapter()

        // The tab switches only when the view is hosted by ConnectMainActivity; in any other
        // context the click is ignored.
        findViewById<AppCompatTextView>(R.id.btnMoreMyConnect).setOnClickListener {
            (context as? ConnectMainActivity)?.setCurrentTab(ConnectMainActivity.CONNECT_MAIN_TAB_CHAT)
        }
    }

    fun setData(items: List<ConnectRoundInfoRes>){
        // If the pager's adapter is not a PagerAdapter, setData changes nothing.
        val adapter = findViewById<ViewPager2>(R.id.viewpager).adapter as? PagerAdapter
        // Clearing before adding replaces the list rather than appending to it.
        // notifyDataSetChanged then rebinds every page, because no diff is computed.
        adapter?.list?.clear()
        adapter?.list?.addAll(items)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Declared inner so onCreateViewHolder can reach the outer view's context.
     */
    inner class PagerAdapter : ConnectBaseAdapter<VHConnectMainMyConnectListItem>() {
        val list: MutableList<ConnectRoundInfoRes> = mutableListOf()

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: VHConnectMainMyConnectListItem, position: Int) {
            // getOrNull skips binding for any position outside the current list instead of
            // throwing.
            list.getOrNull(position)?.let {
                holder.update(it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHConnectMainMyConnectListItem {
            return VHConnectMainMyConnectListItem.obtain(context, parent)
        }
    }

}
