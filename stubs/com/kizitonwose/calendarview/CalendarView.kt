// Stand-in for the kizitonwose CalendarView library (1.x): a month calendar that shows one month
// at a time (set up with a range of months and the first day of the week), its header bound by
// monthHeaderBinder and its weeks of day cells (layout cv_dayViewResource, header
// cv_monthHeaderResource) bound by dayBinder; scrollToMonth or a horizontal fling shows another
// month of the range and reports it to monthScrollListener; notifyDayChanged and
// notifyMonthChanged bind the shown cells again.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calvoto.android.R
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth
import kotlin.math.abs

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var dayViewResource: Int = 0
    var monthHeaderResource: Int = 0
    var dayBinder: DayBinder<*>? = null
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private var startMonth: YearMonth? = null
    private var endMonth: YearMonth? = null
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.SUNDAY
    private var shownMonth: CalendarMonth? = null
    private var headerContainer: ViewContainer? = null
    private val dayContainers = mutableListOf<Pair<CalendarDay, ViewContainer>>()

    private val flings = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val month = shownMonth?.yearMonth ?: return false
            if (abs(velocityX) <= abs(velocityY)) return false
            scrollToMonth(if (velocityX < 0) month.plusMonths(1) else month.minusMonths(1))
            return true
        }
    })

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
        monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
        a.recycle()
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.startMonth = startMonth
        this.endMonth = endMonth
        this.firstDayOfWeek = firstDayOfWeek
        shownMonth = null
        // shows the first month unless another is asked for before the next frame
        post { if (shownMonth == null) scrollToMonth(startMonth) }
    }

    fun scrollToMonth(month: YearMonth) {
        val start = startMonth ?: return
        val end = endMonth ?: return
        if (month < start || month > end) return
        val calendarMonth = monthOf(month)
        shownMonth = calendarMonth
        render(calendarMonth)
        monthScrollListener?.invoke(calendarMonth)
    }

    fun notifyDayChanged(day: CalendarDay) {
        dayContainers.filter { it.first == day }.forEach { bindDay(it.second, it.first) }
    }

    fun notifyMonthChanged(month: YearMonth) {
        val shown = shownMonth ?: return
        if (shown.yearMonth != month) return
        headerContainer?.let { bindHeader(it, shown) }
        dayContainers.forEach { bindDay(it.second, it.first) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (flings.onTouchEvent(ev)) return true
        return super.dispatchTouchEvent(ev)
    }

    /** The month's weeks, each of seven days from firstDayOfWeek, days of the months around it included. */
    private fun monthOf(month: YearMonth): CalendarMonth {
        val first = month.atDay(1)
        var date = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
        val weeks = mutableListOf<List<CalendarDay>>()
        while (weeks.isEmpty() || YearMonth.from(date) == month) {
            weeks += (0 until 7).map {
                val day = date.plusDays(it.toLong())
                val owner = when (YearMonth.from(day).compareTo(month).coerceIn(-1, 1)) {
                    -1 -> DayOwner.PREVIOUS_MONTH
                    0 -> DayOwner.THIS_MONTH
                    else -> DayOwner.NEXT_MONTH
                }
                CalendarDay(day, owner)
            }
            date = date.plusDays(7)
        }
        return CalendarMonth(month, weeks)
    }

    private fun render(month: CalendarMonth) {
        removeAllViews()
        dayContainers.clear()
        val inflater = LayoutInflater.from(context)
        val header = if (monthHeaderResource != 0) inflater.inflate(monthHeaderResource, this, false) else View(context)
        addView(header)
        headerContainer = monthHeaderBinder?.create(header)
        headerContainer?.let { bindHeader(it, month) }
        for (week in month.weekDays) {
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            for (day in week) {
                val cell = if (dayViewResource != 0) inflater.inflate(dayViewResource, row, false) else View(context)
                val height = cell.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
                row.addView(cell, LayoutParams(0, height, 1f))
                val container = dayBinder?.create(cell) ?: continue
                dayContainers += day to container
                bindDay(container, day)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindDay(container: ViewContainer, day: CalendarDay) {
        (dayBinder as? DayBinder<ViewContainer>)?.bind(container, day)
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindHeader(container: ViewContainer, month: CalendarMonth) {
        (monthHeaderBinder as? MonthHeaderFooterBinder<ViewContainer>)?.bind(container, month)
    }
}
