package com.calvoto.android.connect.util

import java.time.LocalDate
import java.time.YearMonth

/** The month this day falls in. */
fun LocalDate.toYearMonth(): YearMonth = YearMonth.from(this)
