/*
 * Shows a scrollable month calendar above the list of rounds for the selected day, both in one
 * RecyclerView joined by a ConcatAdapter. When a month header binds, CalendarMonthBinder has the
 * activity-scoped view model load that month's rounds and then redraws the month.
 * CalendarDayBinder then styles each day cell, shows one dot per connect type from the cached
 * month data, and reports the selected day. A click stores the day in selectedDay and redraws the
 * old and new cells, and the rebind of the selected cell updates the date label and refills
 * RoundListAdapter through onChangeSelectedDate. The inner classes share selectedDay,
 * todayCalendarDay, today and currMonth with the fragment.
 */
package com.calvoto.android.connect.ui.rounds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectMoimRoundListItem
import com.calvoto.android.connect.ui.viewholders.VHListEmptyMessage
import com.calvoto.android.connect.viewmodel.ViewModelMoimRoundList
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import kotlinx.android.extensions.LayoutContainer
import kotlinx.coroutines.launch
import com.calvoto.android.connect.util.toYearMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

class ConnectMoimRoundToCalFragment : ConnectBaseFragment() {
    override val layoutId: Int = R.layout.fragmnet_moim_rounds_cal
    override val hasOptionMenu: Boolean = true

    /**
     * Scoped to the host activity, so cached month data and connectInfo are shared with whatever
     * else in that activity uses this view model.
     */
    internal val viewmodel: ViewModelMoimRoundList by activityViewModels()
    private val adapterCalendar : CalendarAdapter by lazy { CalendarAdapter(::onChangeSelectedDate) }
    private val adapterRoundList : RoundListAdapter by lazy { RoundListAdapter() }


    /**
     * Rounds are looked up in the cached month map by day of month, so the 17th reads key 17; if
     * the month is not cached or has no entry for that day, the list stays empty and
     * RoundListAdapter shows its empty-message row.
     */
    internal fun onChangeSelectedDate(date: LocalDate) {
        launch {
            adapterRoundList.items.clear()
            viewmodel.listOfCachedMonthRoundList(date.toYearMonth())?.get(date.dayOfMonth)?.let { roundList ->
                adapterRoundList.items.addAll(roundList)
            }
            adapterRoundList.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        requireActivity().title = "라운드 일정"
        inflater.inflate(R.menu.menu_connect_moim_round_cal, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // connectInfo is only filled when the shared view model lacks it, so a value set earlier
        // is kept; if the host activity is a different type or returns null it stays unset.
        if (!viewmodel.isInitializedConnectInfo()) {
            val connectInfo = (requireActivity() as? ConnectMoimRoundListActivity)?.getConnectInfo()
            if (connectInfo != null) {
                viewmodel.connectInfo = connectInfo
            }
        }

        // The calendar adapter comes first, so the calendar sits above the round list in the same
        // scroll.
        requireView().findViewById<RecyclerView>(R.id.listview).also { list ->
            list.adapter = ConcatAdapter(adapterCalendar, adapterRoundList)
        }
        adapterRoundList.onClickItem = {
            (requireActivity() as? ConnectMoimRoundListActivity)?.onClickListItem(it)
        }
    }

    /**
     * Holds exactly one item, the calendar view; onBindViewHolder is empty, so all setup happens
     * once per created holder in its init block.
     */
    inner class CalendarAdapter(val onChangeSelectedDay: (LocalDate) -> Unit): ConnectBaseAdapter<ConnectBaseViewHolder>() {
        override fun getItemCount(): Int = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            return object : ConnectBaseViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_rounds_calendar, parent, false)) {

                private val dayBinder =
                    CalendarDayBinder(::onUpdateSelectedDay, ::onChangedSelectedDay)

                init {
                    // A local copy is needed because inside run the name dayBinder refers to the
                    // CalendarView's own property, which would make the assignment below assign
                    // that property to itself.
                    val calendarDayBinder = dayBinder
                    containerView.findViewById<CalendarView>(R.id.calendarView).run {
                        monthHeaderBinder = CalendarMonthBinder()
                        dayBinder = calendarDayBinder

                        // Months from ten years before to ten years after the current month are
                        // scrollable, with weeks starting on Sunday.
                        setup(currMonth.minusYears(10), currMonth.plusYears(10), DayOfWeek.SUNDAY)

                        // The header label is rewritten to year and month joined by a dot each
                        // time scrolling settles on a month.
                        monthScrollListener = { month ->
                            containerView.findViewById<TextView>(R.id.labelYearMonth).run {
                                text = "${month.year}.${month.month}"
                            }
                        }
                        scrollToMonth(currMonth)
                    }

                    // The Today button scrolls back to the current month and selects the cell
                    // recorded as today by isSelectedDay.
                    containerView.findViewById<ImageView>(R.id.btnToday).run {
                        setOnClickListener {
                            containerView.findViewById<CalendarView>(R.id.calendarView).scrollToMonth(currMonth)
                            onUpdateSelectedDay(todayCalendarDay)
                        }
                    }
                }


            }
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {}

        val dateFormat = DateTimeFormatter.ofPattern("yyyy년 M월 d일 (E)")
        /**
         * Runs from bind each time the selected cell is rebound; it updates the date label, then
         * makes the fragment reload the round list for that date.
         */
        internal fun onChangedSelectedDay(date: LocalDate) {
            requireView().findViewById<TextView>(R.id.selectedDate).run {
                text = dateFormat.format(date)
            }
            onChangeSelectedDay.invoke(date)
        }

        /**
         * Both the previous and the new cell are redrawn so the old one loses its highlight; the
         * rebind of the new cell then calls onChangeSelectedDay.
         */
        internal fun onUpdateSelectedDay(selectedDay: CalendarDay) {
            val oldSelectedDay = this@ConnectMoimRoundToCalFragment.selectedDay
            this@ConnectMoimRoundToCalFragment.selectedDay = selectedDay
            requireView().findViewById<CalendarView>(R.id.calendarView).apply {
                notifyDayChanged(oldSelectedDay)
                notifyDayChanged(selectedDay)
            }
        }
    }

    inner class CalendarDayBinder(val onClickDay: (CalendarDay) -> Unit,
                                  val onChangeSelectedDay: (LocalDate) -> Unit) : DayBinder<DayViewContainer> {
        override fun create(view: View) = DayViewContainer(view)

        /**
         * Has a side effect: until a day has been selected, the first cell bound with today's date
         * becomes both selectedDay and todayCalendarDay.
         */
        private fun isSelectedDay(day: CalendarDay): Boolean {
            return if (::selectedDay.isInitialized) {
                day == selectedDay
            }
            else if (day.date == today) {
                selectedDay = day
                todayCalendarDay = day
                true
            }
            else false
        }

        override fun bind(container: DayViewContainer, day: CalendarDay) {
            container.containerView.findViewById<TextView>(R.id.day).run {
                text = day.date.dayOfMonth.toString()
            }

            // Days that belong to a neighbouring month get the out-of-month colour and are drawn
            // at a quarter of full opacity.
            if (day.owner == DayOwner.THIS_MONTH) {
                container.containerView.findViewById<TextView>(R.id.day).apply {
                    setTextColor(this@ConnectMoimRoundToCalFragment.resources.getColorStateList(R.color.d_color_calendar_day_in_month, null))
                }
                container.view.alpha = 1f
            } else {
                container.containerView.findViewById<TextView>(R.id.day).apply {
                    setTextColor(this@ConnectMoimRoundToCalFragment.resources.getColorStateList(R.color.d_color_calendar_day_out_month, null))
                }
                container.view.alpha = 0.25f
            }

            // Activated marks today and is kept separate from the selected state, so the layout
            // can style the two apart.
            container.view.isActivated = (day.date == today)
            val isSelected = isSelectedDay(day)
            if (isSelected) {
                onChangeSelectedDay.invoke(day.date)
            }
            container.view.isSelected = isSelected
            container.view.setOnClickListener {
                onClickDay.invoke(day)
            }

            // Every dot starts as GONE, so a recycled container never keeps dots from an earlier
            // day, and out-of-month days never show any. If a day's rounds have connect types 0
            // and 2, the netply and field dots show and the glf dot stays hidden.
            launch {
                var netplyVisible = View.GONE
                var glfVisible = View.GONE
                var fieldVisible = View.GONE
                if (day.owner == DayOwner.THIS_MONTH) {
                    viewmodel.listOfCachedMonthRoundList(day.date.toYearMonth())?.get(day.date.dayOfMonth)?.groupBy {
                        it.connectType
                    }?.run {
                        // connect types 0, 3 and 2 show the netply, glf and field dots
                        if (containsKey(0)) netplyVisible = View.VISIBLE
                        if (containsKey(3)) glfVisible = View.VISIBLE
                        if (containsKey(2)) fieldVisible = View.VISIBLE
                    }
                }

                container.containerView.findViewById<View>(R.id.dot_netply).visibility = netplyVisible
                container.containerView.findViewById<View>(R.id.dot_glf).visibility = glfVisible
                container.containerView.findViewById<View>(R.id.dot_field).visibility = fieldVisible
            }
        }
    }

    /**
     * Implementing LayoutContainer exposes containerView, which the day binder uses for its
     * findViewById lookups.
     */
    class DayViewContainer(override val containerView: View) : ViewContainer(containerView), LayoutContainer

    inner class CalendarMonthBinder : MonthHeaderFooterBinder<ViewContainer>  {
        /**
         * Calls listOfRoundWithMonth only for a month that is not yet cached; when it returns
         * data, the whole month is redrawn so the day cells can read the new cache and show their
         * dots. The early return on a cached month stops the rebind that follows a load that
         * filled the cache from loading that month again.
         */
        override fun bind(container: ViewContainer, month: CalendarMonth) {
            launch {
                val yearMonth = month.yearMonth
                if (viewmodel.listOfCachedMonthRoundList(yearMonth) != null) {
                    return@launch
                }
                if (viewmodel.listOfRoundWithMonth(yearMonth) != null) {
                    requireView().findViewById<CalendarView>(R.id.calendarView).notifyMonthChanged(yearMonth)
                }
            }
        }

        override fun create(view: View) = ViewContainer(view)
    }

    /**
     * Shows the rounds for the selected day, or a single empty-message row (view type 0) when
     * there are none.
     */
    class RoundListAdapter : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        var onClickItem: ((ConnectRoundInfoRes) -> Unit)? = null
        val items: MutableList<ConnectRoundInfoRes> = arrayListOf()

        override fun getItemCount(): Int {
            // An empty list still reports one row for the empty message, so 0 items gives 1 and 3
            // items give 3.
            return if (items.size == 0) 1 else items.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0 && items.size == 0) 0 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            return when (viewType) {
                0 -> VHListEmptyMessage.obtain(parent)
                else -> VHConnectMoimRoundListItem.obtain(parent)
            }
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            (holder as? VHConnectMoimRoundListItem)?.apply {
                // The empty-message holder fails the cast and is left as created; getOrNull skips
                // any position past the end of items.
                items.getOrNull(position)?.let { item ->
                    update(item)
                    itemView.setOnClickListener {
                        onClickItem?.invoke(item)
                    }
                }
            }
        }
    }


    /**
     * Set either by isSelectedDay when today's cell first binds or by onUpdateSelectedDay on a
     * click.
     */
    private lateinit var selectedDay: CalendarDay
    private lateinit var todayCalendarDay: CalendarDay
    /**
     * Both values are fixed when the fragment is constructed and are not refreshed afterwards.
     */
    internal val currMonth = YearMonth.now()
    private val today = LocalDate.now()

}
