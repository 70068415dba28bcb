/*
 * Converts epoch-millisecond longs to Date, and to strings formatted in the default locale.
 */
package com.calvoto.android.util.extension

import java.text.SimpleDateFormat
import java.util.Date

fun Long.toDate(): Date = Date(this)

fun Long.toDateString(format: String) = SimpleDateFormat(format).format(this.toDate())
