// Stand-in for the kizitonwose CalendarView library (1.x): a day cell of the month grid, with the
// month it belongs to.
package com.kizitonwose.calendarview.model

import java.time.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner) {
    val day: Int get() = date.dayOfMonth
}
