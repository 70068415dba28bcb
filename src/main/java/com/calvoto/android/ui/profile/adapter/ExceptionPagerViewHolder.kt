/*
 * Shows a four-page image guide in a ViewPager inside a RecyclerView item, with four indicator
 * views and a title that track the current page. bind fills the indicator list, attaches the
 * adapter and registers a page-change listener. On each page change, the listener clears every
 * indicator, selects the one at the new position and sets that page's title. The nested adapter
 * inflates one layout per page and picks the image by position. getCount, the indicator list and
 * the title cases all cover the same four positions.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.calvoto.android.R
import com.calvoto.android.ResourceIds

class ExceptionPagerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
	val viewPager = itemView.findViewById<ViewPager>(ResourceIds.Id.view_pager)
	private val indicatorOne = itemView.findViewById<View>(ResourceIds.Id.iv_indi_one)
	private val indicatorTwo = itemView.findViewById<View>(ResourceIds.Id.iv_indi_two)
	private val indicatorThree = itemView.findViewById<View>(ResourceIds.Id.iv_indi_three)
	private val indicatorFour = itemView.findViewById<View>(ResourceIds.Id.iv_indi_four)
	val tvTitle = itemView.findViewById<TextView>(ResourceIds.Id.tv_title)
	val adapter = ExceptionPagerAdapter()
	val list = ArrayList<View>()

	fun bind(ctx: Context?) {
		// The size check stops repeated bind calls from appending the indicators again, so
		// positions 0 to 3 keep mapping to indicators one to four.
		if (list.size == 0) {
			list.add(indicatorOne)
			list.add(indicatorTwo)
			list.add(indicatorThree)
			list.add(indicatorFour)
		}
		viewPager.adapter = adapter
		// A new listener is added on each bind call. Because position indexes list directly, it
		// must stay within 0 to 3, which getCount keeps it to.
		viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageSelected(position: Int) {
				for (v in list) {
					v.isSelected = false
				}
				list[position].isSelected = true
				when (position) {
					0 -> { tvTitle.text = ctx!!.getString(R.string.profile_exception_viewpager_title_one) }
					1 -> { tvTitle.text =	ctx!!.getString(R.string.profile_exception_viewpager_title_two) }
					2 -> { tvTitle.text = ctx!!.getString(R.string.profile_exception_viewpager_title_three) }
					3 -> { tvTitle.text = ctx!!.getString(R.string.profile_exception_viewpager_title_four) }
				}
			}

			override fun onPageScrollStateChanged(state: Int) {}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
		})
		// The first indicator is selected directly rather than through the listener, and the title
		// is not set here, so tvTitle keeps whatever text it already had.
		viewPager.currentItem = 0
		list[0].isSelected = true
	}

	class ExceptionPagerAdapter : PagerAdapter() {
		override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
			// The pager removes pages it no longer keeps, and instantiateItem inflates them again
			// when they are needed.
			container.removeView(obj as View)
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			// The view is inflated with attachToRoot false and then added explicitly. The returned
			// view itself serves as the page key, which isViewFromObject compares by identity.
			val view = LayoutInflater.from(container.context).inflate(R.layout.view_profile_exception_item, container, false)
			val image = view.findViewById<View>(R.id.image) as ImageView
			when (position) {
				0 -> {
					image.setImageResource(R.drawable.profile_guide_1)
				}
				1 -> {
					image.setImageResource(R.drawable.profile_guide_2)
				}
				2 -> {
					image.setImageResource(R.drawable.profile_guide_3)
				}
				3 -> {
					image.setImageResource(R.drawable.profile_guide_4)
				}
			}

			container.addView(view)
			return view
		}

		override fun isViewFromObject(view: View, obj: Any): Boolean {
			return view === obj
		}

		/**
		 * This count must match the four indicators and the four title cases in bind.
		 */
		override fun getCount(): Int {
			return 4
		}
	}
}
