// Stand-in for the kizitonwose CalendarView library (1.x): which month a day cell of the grid
// belongs to (the shown month or the weeks' overlap with its neighbours).
package com.kizitonwose.calendarview.model

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }
