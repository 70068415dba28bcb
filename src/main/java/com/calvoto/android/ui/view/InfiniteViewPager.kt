/*
 * Makes a ViewPager loop endlessly by wrapping the adapter it is given in an inner adapter that
 * reports a huge page count and maps each virtual position back onto a real page with a modulo.
 * Positions passed in are shifted forward by a multiple of the real count, and positions read back
 * are reduced by the same modulo. Callers therefore keep working with real indices while the pager
 * itself sits thousands of pages from either end. The wrapper forwards its other calls unchanged
 * to the wrapped adapter.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.database.DataSetObserver
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class InfiniteViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * A null adapter is ignored, so the previous adapter stays in place. Otherwise the pager is
     * reset to real page 0, which lands on the offset page.
     */
    override fun setAdapter(adapter: PagerAdapter?) {
        adapter?.let {
            super.setAdapter(InfinityPagerAdapter(it))
            setCurrentItem(0)
        }
    }

    override fun setCurrentItem(item: Int) {
        setCurrentItem(item, false)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        adapter?.let { nonNullAdapter ->
            if (nonNullAdapter.getCount() == 0) {
                super.setCurrentItem(item, smoothScroll)
                return
            }
            // Example with 5 real pages: the wrapper count is Int.MAX_VALUE, so item 2 stays 2 and
            // becomes 2 + 5000 = 5002.
            super.setCurrentItem(item % nonNullAdapter.getCount() + getOffsetAmount(), smoothScroll)
        }
    }

    override fun getCurrentItem(): Int {
        val adapter = adapter ?: return 0
        if (adapter.getCount() == 0) {
            return super.getCurrentItem()
        }
        return if (adapter is InfinityPagerAdapter) {
            // This works because the offset is a multiple of realCount: 5002 % 5 = 2, and swiping
            // one page back to 5001 gives 1.
            super.getCurrentItem() % adapter.realCount
        } else {
            super.getCurrentItem()
        }
    }

    // Starts the pager far from position 0 so it can also be scrolled backwards.
    private fun getOffsetAmount(): Int {
        val adapter = adapter ?: return 0
        if (adapter.getCount() == 0) {
            return 0
        }
        return if (adapter is InfinityPagerAdapter) adapter.realCount * 1000 else 0
    }

    private inner class InfinityPagerAdapter(val adapter: PagerAdapter) : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            adapter.destroyItem(container, position % realCount, `object`)
        }

        override fun finishUpdate(container: ViewGroup) {
            adapter.finishUpdate(container)
        }

        // More than one page is reported as a practically endless list.
        override fun getCount(): Int {
            return if (realCount > 1) Int.MAX_VALUE else realCount
        }

        override fun getItemPosition(`object`: Any): Int {
            return adapter.getItemPosition(`object`)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val realPosition = position % realCount
            return adapter.getPageTitle(realPosition)
        }

        override fun getPageWidth(position: Int): Float {
            return adapter.getPageWidth(position)
        }

        /**
         * The count is read live from the wrapped adapter, so the virtual count follows changes to
         * it without re-wrapping.
         */
        val realCount: Int
            get() = adapter.getCount()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return adapter.instantiateItem(container, position % realCount)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return adapter.isViewFromObject(view, `object`)
        }

        override fun notifyDataSetChanged() {
            adapter.notifyDataSetChanged()
        }

        /**
         * The pager registers its observer on the wrapper. Forwarding it here means that calling
         * notifyDataSetChanged on the original adapter reaches the pager directly.
         */
        override fun registerDataSetObserver(observer: DataSetObserver) {
            adapter.registerDataSetObserver(observer)
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            adapter.restoreState(state, loader)
        }

        override fun saveState(): Parcelable? {
            return adapter.saveState()
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            adapter.setPrimaryItem(container, position, `object`)
        }

        override fun startUpdate(container: ViewGroup) {
            adapter.startUpdate(container)
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver) {
            adapter.unregisterDataSetObserver(observer)
        }
    }
}
