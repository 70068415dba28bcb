// Stand-in for the kizitonwose CalendarView library (1.x): holds the view of a day cell or of a
// month header.
package com.kizitonwose.calendarview.ui

import android.view.View

open class ViewContainer(val view: View)
