// Stand-in for the kizitonwose CalendarView 1.x library: one day cell of a month page, with the
// month it belongs to (a day of the previous or next month fills the first and last week).
package com.kizitonwose.calendarview.model

import java.time.LocalDate

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

data class CalendarDay(val date: LocalDate, val owner: DayOwner) {
    val day: Int get() = date.dayOfMonth
}
