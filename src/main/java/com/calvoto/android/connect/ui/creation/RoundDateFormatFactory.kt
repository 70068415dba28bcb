package com.calvoto.android.connect.ui.creation

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Creates the Korean date-time format used for round dates.
 */
internal object RoundDateFormatFactory : () -> SimpleDateFormat {
    /**
     * The "E", "a" and "M" patterns follow Locale.KOREA, giving Korean weekday and AM/PM names in
     * the output.
     */
    override fun invoke(): SimpleDateFormat = SimpleDateFormat("yyyy년 M월 d일 (E) a h:mm", Locale.KOREA)
}
