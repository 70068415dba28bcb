/*
 * Shows campaigns in a ViewPager2 banner that seems endless: the adapter reports Int.MAX_VALUE
 * pages and maps each position back to a list index with modulo. setData fills the adapter, jumps
 * to a large starting offset so the user can swipe both ways, and starts a delayed message on
 * rollingHandler. On each message the handler moves one page forward if allowed, then schedules
 * the next message. The page callback cancels pending moves while the user scrolls, restarts the
 * timer once scrolling settles and updates the "n / total" label. setData relies on the pager that
 * onFinishInflate wires to the adapter and callback.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.campaign.Campaign
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.setCurrentItem
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.viewholders.VHConnectBannerView

class ConnectMainBannerView : ConstraintLayout {
    var rollingEnableDelegate: AutoRollingEnableDelegate? = null

    /**
     * The handler moves pages only while a delegate is set and enable is true; otherwise the timer
     * keeps firing but the page stays put.
     */
    class AutoRollingEnableDelegate {
        var enable = false
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * getGlobalVisibleRect returns false when no part of the view is on screen, so auto-rolling
     * skips hidden or scrolled-away banners.
     */
    private fun isVisibleOnScreen(): Boolean = getGlobalVisibleRect(Rect())

    @Suppress("MemberVisibilityCanBePrivate")
    inner class PagerAdapter : ConnectBaseAdapter<VHConnectBannerView>() {
        val list = mutableListOf<Campaign>()

        private fun getItem(position: Int) = list.getOrNull(getRealPage(position))

        // A multiple of the list size, so it always maps to item 0: with 5 campaigns it is 15000,
        // and 15000 % 5 = 0.
        val OFFSET_START_INDEX: Int
            get() = list.size * 3000

        // The list must not be empty, or the modulo divides by zero; getItemCount returns 0 then,
        // so nothing is bound.
        fun getRealPage(position: Int): Int = position % list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHConnectBannerView {
            // Each new holder registers its own callback on the pager.
            val vh = VHConnectBannerView.obtain(context, parent)

            findViewById<ViewPager2>(R.id.viewpager)
                    .registerOnPageChangeCallback(vh.pageChangeCallback)

            return vh
        }

        override fun onBindViewHolder(holder: VHConnectBannerView, position: Int) {
            holder.update(getItem(position))
        }

        override fun getItemCount(): Int = if (list.isEmpty()) 0 else Int.MAX_VALUE
    }

    val ROLLING_TIME = 4000L

    private val pageAdapter by lazy {
        PagerAdapter()
    }

    private fun throwEventNextScroll() {
        // With zero or one campaign no timer is started.
        if (pageAdapter.list.size <= 1) return

        val scrollState = findViewById<ViewPager2>(R.id.viewpager).scrollState
        when (scrollState) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                // Clearing first keeps at most one pending advance, due 4 seconds after the latest
                // idle state.
                rollingHandler.removeMessages(0)
                rollingHandler.sendEmptyMessageDelayed(0, ROLLING_TIME)
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                // Idle restarts the countdown; dragging or settling cancels it so auto-advance
                // does not fight the user.
                ViewPager2.SCROLL_STATE_IDLE -> throwEventNextScroll()
                else -> rollingHandler.removeMessages(0)
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            try {
                // The label is 1-based: item 15002 with 5 campaigns gives 15002 % 5 + 1 = 3, shown
                // as "3 / 5" with the 3 bold.
                val realPage = pageAdapter.getRealPage(findViewById<ViewPager2>(R.id.viewpager).currentItem) + 1
                val text = SpannableString("$realPage / ${pageAdapter.list.size}")
                text.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, "$realPage".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.pageInfo).text = text
            } catch (e: Exception) {
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ViewPager2>(R.id.viewpager).apply {
            setPageTransformer(MarginPageTransformer(10.dpToPx()))
            registerOnPageChangeCallback(pageChangeCallback)

            adapter = pageAdapter
        }
    }

    fun setData(items: List<Campaign>) {
        pageAdapter.apply {
            list.clear()
            list.addAll(items)
            notifyDataSetChanged()
        }

        findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(pageAdapter.OFFSET_START_INDEX, false)

        throwEventNextScroll()
    }

    private val rollingHandler by lazy {
        Handler(Handler.Callback { msg ->
            try {

                if (isAttachedToWindow && isVisibleOnScreen() && null != rollingEnableDelegate && rollingEnableDelegate!!.enable) {
                    // Advances one page; 500 is passed to the project's setCurrentItem extension.
                    findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.viewpager).currentItem + 1, 500)
                }
            } catch (e: Throwable) {
            }
            // Reschedules whether or not the page moved, but only while the context is a
            // ConnectBaseActivity that is not destroyed, which ends the loop.
            try {
                ((context as? ConnectBaseActivity))?.let {
                    if (!it.isDestroyed) throwEventNextScroll()
                }

            } catch (e: Throwable) {
            }
            // Returning true marks the message as handled.
            true
        })
    }
}
