/*
 * Holds one round connect record from the network and lazily builds display strings from its start
 * and end dates, caching each string after its first read.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.data.Define
import java.text.SimpleDateFormat
import java.util.Locale

data class RoundConnectRecordRes(
    val connectNo: Int,
    val connectType: Int,
    val glfRecord: GlfRecordRes? = null,
    val joinCount: Int,
    val isEvent: Int,
    val networkRecord: NetworkRecordRes? = null,
    val rank: Int,
    val roundStartDate: Long,
    val roundEndDate: Long? = null,
    val rn: Int? = null,
    val thumbnailUrl: String? = null,
    val title: String
) {
    companion object {
        val headerTextFormat = SimpleDateFormat("yyyy년", Locale.KOREA)
        val dateTextFormat = SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA)
        val glfDateTextFormat = SimpleDateFormat("M월 d일", Locale.KOREA)
    }
    /**
     * Built from roundStartDate on first read and kept; setting it to null makes the next read
     * rebuild it.
     */
    var roundDateHeaderText: String? = null
    get() {
        if (field == null) {
            field = headerTextFormat.format(roundStartDate)
        }
        return field
    }

    var roundDateText: String? = null
    get() {
        if (field == null) {
            // For the GLF connect type, shows the start day plus " - " and the end day when an end
            // date exists; other types show the start date with weekday and time.
            field = if (connectType == Define.CONNECT_TYPE_GLF) "${glfDateTextFormat.format(roundStartDate)}${roundEndDate?.let { " - ${glfDateTextFormat.format(it)}" } ?: ""}"
            else dateTextFormat.format(roundStartDate)
        }
        return field
    }
}
