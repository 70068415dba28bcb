// Stand-in for the kizitonwose CalendarView 1.x library: a horizontal RecyclerView paging month by
// month; each page is the month header (cv_monthHeaderResource) over six weeks of day cells
// (cv_dayViewResource), drawn through the app's binders.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    var dayViewResource: Int = 0
    var monthHeaderResource: Int = 0
    var dayBinder: DayBinder<*>? = null
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private var months: List<CalendarMonth> = emptyList()
    private var lastReportedMonth: YearMonth? = null
    private val layout = LinearLayoutManager(context, HORIZONTAL, false)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyle, 0).apply {
            dayViewResource = getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
            monthHeaderResource = getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
            recycle()
        }
        layoutManager = layout
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) reportMonth(layout.findFirstCompletelyVisibleItemPosition())
            }
        })
    }

    /** The months from startMonth to endMonth, weeks starting on firstDayOfWeek. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val list = mutableListOf<CalendarMonth>()
        var month = startMonth
        while (month <= endMonth) {
            list += monthOf(month, firstDayOfWeek)
            month = month.plusMonths(1)
        }
        months = list
        adapter = MonthAdapter()
    }

    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index < 0) return
        scrollToPosition(index)
        reportMonth(index)
    }

    /** Binds the day's cell again (on every page that shows the date). */
    fun notifyDayChanged(day: CalendarDay) {
        // Rebinds each whole month page that shows the date, where the real library rebinds only
        // that day's cell.
        months.forEachIndexed { i, m ->
            if (m.weekDays.any { week -> week.any { it.date == day.date } }) adapter?.notifyItemChanged(i)
        }
    }

    fun notifyMonthChanged(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) adapter?.notifyItemChanged(index)
    }

    private fun reportMonth(index: Int) {
        val month = months.getOrNull(index) ?: return
        if (month.yearMonth == lastReportedMonth) return
        lastReportedMonth = month.yearMonth
        monthScrollListener?.invoke(month)
    }

    private fun monthOf(month: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
        val first = month.atDay(1)
        val lead = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        var date = first.minusDays(lead.toLong())
        // Always six full weeks, padded with days of the neighbouring months. The real library's
        // default out-date style stops at the row holding the month's last day.
        val weeks = (0 until 6).map {
            (0 until 7).map {
                val owner = when {
                    date.isBefore(first) -> DayOwner.PREVIOUS_MONTH
                    YearMonth.from(date) == month -> DayOwner.THIS_MONTH
                    else -> DayOwner.NEXT_MONTH
                }
                CalendarDay(date, owner).also { date = date.plusDays(1) }
            }
        }
        return CalendarMonth(month, weeks)
    }

    private class MonthHolder(view: LinearLayout) : ViewHolder(view)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val page = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(parent.width.takeIf { it > 0 } ?: LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            return MonthHolder(page)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            val page = holder.itemView as LinearLayout
            // Each bind inflates the header and all 42 cells anew and calls the binders' create
            // again. The real library creates each container once per view and afterwards only
            // calls bind.
            page.removeAllViews()
            val inflater = LayoutInflater.from(page.context)
            if (monthHeaderResource != 0) {
                val header = inflater.inflate(monthHeaderResource, page, false)
                page.addView(header)
                (monthHeaderBinder as? MonthHeaderFooterBinder<ViewContainer>)?.let { it.bind(it.create(header), month) }
            }
            for (week in month.weekDays) {
                val row = LinearLayout(page.context).apply { orientation = LinearLayout.HORIZONTAL }
                for (day in week) {
                    val cell = inflater.inflate(dayViewResource, row, false)
                    // Cells split the row width equally and keep their own layout height. The real
                    // library by default makes day cells square, a seventh of the calendar width.
                    cell.layoutParams = LinearLayout.LayoutParams(0, cell.layoutParams?.height ?: LayoutParams.WRAP_CONTENT, 1f)
                    row.addView(cell)
                    (dayBinder as? DayBinder<ViewContainer>)?.let { it.bind(it.create(cell), day) }
                }
                page.addView(row)
            }
        }
    }
}
