/*
 * Shows the profile's round-course list as a RecyclerView whose rows are Entity objects in one
 * list: index 0 is the filter bar, index 1 a title with a course count, the last index a footer,
 * and every index between them a course card. The first setData call builds this list and attaches
 * the adapter. Later calls replace only the rows after the title and notify the adapter with range
 * events. Tapping a filter chip updates the first two rows and mCurrentFilterPosition, rebinds
 * every row, and asks MyProfileViewModel for the matching course set. initView must run before
 * setData, because it finds the RecyclerView, creates the list and fetches the view model.
 */
package com.calvoto.android.ui.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.MyProfileModel
import com.calvoto.android.data.model.MyProfileRoundCourseModel
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.fragment.BaseFragment2
import com.calvoto.android.ui.view.myprofile.GradeStartView
import com.calvoto.android.viewmodel.MyProfileViewModel
import com.calvoto.gzcomponentmodule.ActivityStackApplication

class RoundCourseFragment : BaseFragment2() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var rootView: View
    /**
     * Backing list for the adapter, and the adapter reads it directly. Once setData has run, it
     * always holds the filter row and the title row at indices 0 and 1 and a footer entity at the
     * end, so its size is at least 3.
     */
    private lateinit var items: ArrayList<MyProfileRoundCourseModel.Entity>
    /**
     * Selected filter index: 0 round, 1 unround, 2 popular, 3 new, matching the keys sent in
     * bindFilterClicks. Course rows read it when bound to decide which stats to show.
     */
    var mCurrentFilterPosition = 0
    /**
     * Scoped to the activity from ActivityStackApplication rather than to this fragment, so other
     * fragments using that activity share the same instance and its myProfileData.
     */
    private lateinit var viewModel: MyProfileViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_myprofile_viewpager_round_course, container, false)
        return rootView
    }


    /**
     * Empties the list without notifying the adapter. It throws if initView has not yet created
     * items.
     */
    override fun clearData() {
        items.clear()
    }

    /**
     * Records the filter position before building rows, so that a first build uses it for the
     * filter row's selection and the title text.
     */
    fun setData(data: ArrayList<MyProfileRoundCourseModel.Entity>, filterPosition: Int) {
        mCurrentFilterPosition = filterPosition
        setData(data)
    }

    /**
     * Chooses its path by whether the list already holds rows: a non-empty list is patched in
     * place with range notifications, and an empty one is built from scratch with a new adapter
     * and layout manager.
     */
    fun setData(data: ArrayList<MyProfileRoundCourseModel.Entity>) {
        if(items.size > 0) {
            // Drops the old course rows and the old footer, leaving only the filter and title
            // rows, so the new data goes in from index 2.
            removeExtraItems()

            if(data.size > 0) {
                for (item in data) {
                    items.add(item)
                }
                // The title row's count comes from the first entity in data, for example 7 when
                // data[0].ccCount is 7. With no data it is 0.
                items[1].ccCount = data[0].ccCount
            } else {
                items[1].ccCount = 0
            }

            // A blank entity becomes the footer, because getItemViewType treats the last index as
            // the footer.
            val item = MyProfileRoundCourseModel.Entity()
            items.add(item)

            // With 3 new courses the list grows to 2 + 3 + 1 = 6, so the range inserted from index
            // 2 counts 4 rows, the courses plus the footer. With empty data the whole list is
            // redrawn instead.
            if(data.size > 0) {
                recyclerView.adapter?.notifyItemChanged(1)
                recyclerView.adapter?.notifyItemRangeInserted(2, items.size - 2)
            } else {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
        else {
            // Reached only when the list is empty. It leaves the list empty before the two fixed
            // rows are added.
            clearData()

            val filterItem = MyProfileRoundCourseModel.Entity()
            items.add(filterItem)
            // The filter row keeps its own selected index, and onBindViewHolder uses it to mark
            // the chip.
            filterItem.selectedFilterPosition = mCurrentFilterPosition

            val titleItem = MyProfileRoundCourseModel.Entity()
            items.add(titleItem)
            // The title text is looked up from the entity's filterType by the current position, so
            // the position must be a valid index into filterType.
            titleItem.title = titleItem.filterType[mCurrentFilterPosition]

            if(data.size > 0) {
                for (item in data) {
                    // Each header row takes the ccCount of the first entity that has a non-zero
                    // one. The title row is then set to data[0]'s count just below.
                    if(filterItem.ccCount == 0) filterItem.ccCount = item.ccCount
                    if(titleItem.ccCount == 0) titleItem.ccCount = item.ccCount
                    items.add(item)
                }
                items[1].ccCount = data[0].ccCount
            } else {
                items[1].ccCount = 0
            }

            // Footer entity. With no data it lands at index 2, which is also the case in which the
            // footer hides its setting button.
            items.add(MyProfileRoundCourseModel.Entity())

            // A new adapter and layout manager are attached only on this first build. Later
            // updates reuse them through notifications.
            val adapter = RoundCourseAdapter()
            recyclerView.setAdapter(adapter)

            val layoutManager = RoundCourseLinearLayoutManager()
            recyclerView.setLayoutManager(layoutManager)
        }
    }

    /**
     * Trims the list to the filter and title rows. The count is taken before the clear, because
     * the list size changes once the sublist is cleared.
     */
    private fun removeExtraItems() {
        // Observers are told about the removal after the list shrinks. They are sent the range
        // starting at index 2 with the number of removed rows as its count.
        val removedCount = items.size - 2
        items.subList(2, items.size).clear()
        recyclerView.adapter?.notifyItemRangeRemoved(2, removedCount)
    }

    /**
     * Needs the fragment's view to exist, because the non-null assertion on view throws otherwise.
     */
    override fun initView() {
        recyclerView = this.view!!.findViewById(ResourceIds.Id.fragment_myprofile_round_course_recycler)

        // The list is created only once per fragment instance, so rows already held survive a
        // later initView call.
        if (!::items.isInitialized) {
            items = ArrayList()
        }

        // The current activity must be a FragmentActivity, or the cast throws.
        val currentActivity = ActivityStackApplication.getCurrentActivity()
        viewModel = ViewModelProviders.of(currentActivity as FragmentActivity).get(MyProfileViewModel::class.java)
    }

    /**
     * Selects the popular filter and requests its data. The filter row's stored selection is not
     * changed here, so only a rebuild from an empty list picks up position 2 in the filter row.
     */
    fun noRoundFilterSelected() {
        mCurrentFilterPosition = 2
        viewModel.myRoundCourse("popular")
    }

    /**
     * Always reports that the list can scroll vertically.
     */
    inner class RoundCourseLinearLayoutManager : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return true
        }
    }

    /**
     * Row types are layout resource IDs, so onCreateViewHolder can inflate the view type directly
     * without a separate mapping.
     */
    inner class RoundCourseAdapter : RecyclerView.Adapter<RoundCourseAdapter.RoundCourseViewHolder>() {
        /**
         * One holder class serves all four layouts. Views missing from the inflated layout come
         * back null from findViewById, so each row type uses only the fields its own layout
         * defines.
         */
        inner class RoundCourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val horizonScrollView = view.findViewById<HorizontalScrollView>(R.id.fragment_myprofile_round_course_scrollView)
            val filter1 = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_filter_1)
            val filter2 = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_filter_2)
            val filter3 = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_filter_3)
            val filter4 = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_filter_4)

            val title = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_title)
            val count = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_count)

            val img = view.findViewById<ImageView>(R.id.fragment_myprofile_round_course_item_img)
            val tw_icon = view.findViewById<ImageView>(R.id.fragment_myprofile_round_course_item_tw_icon)
            val root = view.findViewById<FrameLayout>(R.id.fragment_myprofile_round_course_root_layout)
            val area = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_item_cc_area)
            val ccName = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_item_cc_name)
            val hitCount = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_item_hit_count)
            var hitCountDivider = view.findViewById<View>(R.id.fragment_myprofile_round_course_item_hit_count_divider)
            val avg = view.findViewById<TextView>(R.id.fragment_myprofile_round_course_item_avg)
            val courseStar = view.findViewById<GradeStartView>(R.id.fragment_myprofile_round_course_item_course_star)
            val greenStar = view.findViewById<GradeStartView>(R.id.fragment_myprofile_round_course_item_green_star)

            val roundSetting = view.findViewById<Button>(R.id.fragment_myprofile_round_course_btn_setting)
            val middleLayout = view.findViewById<LinearLayout>(R.id.fragment_myprofile_round_course_item_middle_layout)
        }

        /**
         * Returns 0 until items is initialized, so the adapter is safe to query before the first
         * setData.
         */
        override fun getItemCount(): Int {
            return if (::items.isInitialized) {
                items.size
            } else {
                0
            }
        }

        /**
         * The branches are checked in order, so positions 0 and 1 stay the filter and title rows
         * even if the list were shorter. In a list of 6 rows, position 5 is the footer and
         * positions 2 to 4 are course cards.
         */
        override fun getItemViewType(position: Int): Int {

            return when (position) {
                0 -> R.layout.fragment_myprofile_viewpager_round_course_recycler_filter
                1 -> R.layout.fragment_myprofile_viewpager_round_course_recycler_title
                items.lastIndex -> R.layout.fragment_myprofile_viewpager_round_course_recycler_footer
                else -> {
                    R.layout.fragment_myprofile_viewpager_round_course_recycler_item
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundCourseViewHolder {
            val view: View = LayoutInflater.from(context).inflate(viewType, parent, false)
            return RoundCourseViewHolder(view)
        }

        /**
         * Updates both the title row's text and the filter row's stored selection, so that the
         * full rebind after it redraws the title and the course rows for the new filter.
         */
        private fun selectFilter(holder: RoundCourseViewHolder, item: MyProfileRoundCourseModel.Entity, position: Int) {
            items[1].title = item.filterType[position]
            clearFilterSelection(holder)
            item.selectedFilterPosition = position
            mCurrentFilterPosition = position
            when (position) {
                0 -> holder.filter1.isSelected = true
                1 -> holder.filter2.isSelected = true
                2 -> holder.filter3.isSelected = true
                else -> {
                    holder.filter4.isSelected = true
                }
            }
            // Rebinds every row, because course rows choose which stats to show from
            // mCurrentFilterPosition.
            notifyDataSetChanged()
        }

        /**
         * Each chip selects its filter locally and then requests data by key. The first two chips
         * scroll the bar back to the start, and the last two scroll it to x = 1000.
         */
        private fun bindFilterClicks(holder: RoundCourseViewHolder, item: MyProfileRoundCourseModel.Entity) {
            holder.filter1.setOnClickListener {
                selectFilter(holder, item, 0)
                viewModel.myRoundCourse("round")
                holder.horizonScrollView.smoothScrollTo(0, 0)
            }
            holder.filter2.setOnClickListener {
                selectFilter(holder, item, 1)
                viewModel.myRoundCourse("unround")
                holder.horizonScrollView.smoothScrollTo(0, 0)
            }
            holder.filter3.setOnClickListener {
                selectFilter(holder, item, 2)
                viewModel.myRoundCourse("popular")
                holder.horizonScrollView.smoothScrollTo(1000, 0)
            }
            holder.filter4.setOnClickListener {
                selectFilter(holder, item, 3)
                viewModel.myRoundCourse("new")
                holder.horizonScrollView.smoothScrollTo(1000, 0)
            }
        }

        /**
         * Resets all four chips, since a recycled holder can still carry a previous selection.
         */
        private fun clearFilterSelection(holder: RoundCourseViewHolder) {
            holder.filter1.isSelected = false
            holder.filter2.isSelected = false
            holder.filter3.isSelected = false
            holder.filter4.isSelected = false
        }

        override fun onBindViewHolder(holder: RoundCourseViewHolder, position: Int) {
            val item = items[position]

            // Filter row: chip states are cleared and the click listeners bound before the stored
            // selection is re-marked.
            if (position == 0) {
                clearFilterSelection(holder)

                bindFilterClicks(holder, item)

                // 5게임 미만 프로필이면 일부 필터를 숨긴다
                viewModel.myProfileData.value?.let {
                    it.profileStatus?.let { status ->
                        if (status == MyProfileFragment.ProfileStatus.FiveGameUnder.value) {
                            updateFilterVisibility(true, holder)
                        }
                    }
                }

                // Any stored value other than 0, 1 or 2 marks the fourth chip.
                when (item.selectedFilterPosition) {
                    0 -> holder.filter1.isSelected = true
                    1 -> holder.filter2.isSelected = true
                    2 -> holder.filter3.isSelected = true
                    else -> {
                        holder.filter4.isSelected = true
                    }
                }
            } else if (position == 1) {
                // The title row shows the filter name with a fixed suffix, plus the count taken
                // from the first data entity.
                val strTitle = "${item.title} 코스"
                holder.title.text = strTitle
                holder.count.text = item.ccCount.toString()
            } else if (position == items.lastIndex) {
                // A last index of 2 means there are no course rows between the title and the
                // footer, so the setting button is hidden.
                if (items.lastIndex == 2) holder.roundSetting.visibility = View.GONE else holder.roundSetting.visibility = View.VISIBLE
                holder.roundSetting.setOnClickListener {
                    HybridActivity.invokeFromLaunchpad(context, "/roundset/#!/roundset/main")
                }
            } else {
                // The card opens a hybrid settings page whose path ends with the course's ciCode.
                holder.root.setOnClickListener {
                    val url = StringBuffer("/roundset/#!/roundset/setting/new/")
                    url.append(item.ciCode)
                    HybridActivity.invokeFromLaunchpad(context, url.toString())
                }

                // Loads the emblem with 12 dp rounded corners. context must be non-null, so this
                // runs only while the fragment is attached.
                Glide.with(context!!)
                    .load(item.ccEmblemImageUrl)
                    .apply(RequestOptions().transform(
                        RoundedCorners(
                            UiUtil.dpToPxWithContext(12F)
                        )
                    ))
                    .into(holder.img)

                // The icon is shown only when twoVisionYn is exactly "Y".
                if (item.twoVisionYn == "Y") holder.tw_icon.visibility = View.VISIBLE else holder.tw_icon.visibility = View.GONE

                holder.ccName.text = item.ccName
                holder.area.text = item.ccAreaName
                holder.hitCount.text = "${item.hitCount}타"
                // A "-" average is shown as is. Any other value gets the same unit suffix as the
                // hit count.
                if (item.avgHitCount == "-") holder.avg.text = item.avgHitCount
                else holder.avg.text = "${item.avgHitCount}타"
                // The difficulty fields must be non-null. They are shifted by one, so a difficulty
                // of 2 fills 3 of the 5 stars.
                setGradeStars(holder.courseStar, item.ccDifficulty!!.toInt() + 1, R.drawable.myprofile_round_course_item_grade_star_course)
                setGradeStars(holder.greenStar, item.greenDifficulty!!.toInt() + 1, R.drawable.myprofile_round_course_item_grade_star_green)

                // Filter 0 shows the hit count and its divider. Filters 1 and 2 hide those two but
                // keep the middle layout. Any other filter hides the whole middle layout.
                when (mCurrentFilterPosition) {
                    0 -> {
                        holder.hitCount.visibility = View.VISIBLE
                        holder.hitCountDivider.visibility = View.VISIBLE
                        holder.middleLayout.visibility = View.VISIBLE
                    }
                    1, 2 -> {
                        holder.hitCount.visibility = View.GONE
                        holder.hitCountDivider.visibility = View.GONE
                        holder.middleLayout.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.middleLayout.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Each star view is set to 5 total stars with the given star image before the selected
         * count is applied.
         */
        private fun setGradeStars(gradeStarView: GradeStartView, selectedStars: Int, starsResource: Int) {
            gradeStarView.mTotalStarCount = 5
            gradeStarView.mStarResource = starsResource
            gradeStarView.setSelectedCount(selectedStars)
        }

        /**
         * Called with true, it hides the first two chips and lets the scroll view wrap the
         * remaining two. Called with false, it shows all four chips and fills the parent's width.
         */
        private fun updateFilterVisibility(status: Boolean, holder: RoundCourseFragment.RoundCourseAdapter.RoundCourseViewHolder) {
            if(status) {
                holder.filter1.visibility = View.GONE
                holder.filter2.visibility = View.GONE
                holder.filter3.visibility = View.VISIBLE
                holder.filter4.visibility = View.VISIBLE
                holder.horizonScrollView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                holder.filter1.visibility = View.VISIBLE
                holder.filter2.visibility = View.VISIBLE
                holder.filter3.visibility = View.VISIBLE
                holder.filter4.visibility = View.VISIBLE
                holder.horizonScrollView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }
}
