package com.calvoto.android.connect.extension

import com.calvoto.android.connect.data.constructor.ConnectUrls
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Address of a user's nickname image under the host's image prefix. The date query changes once
 * an hour, so a changed image shows within the hour while the cache still serves repeats.
 */
object NickImageUrl {
    fun get(userNo: Int?): String? {
        userNo ?: return null
        val calendar = Calendar.getInstance().apply {
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(calendar.time)
        return String.format(ConnectUrls.URL_NICKIMAGE_FORMAT, userNo % 100, userNo, date)
    }
}
