/*
 * Describes a round's course names, Int flags and start and end times; two helpers classify its
 * vision mode from the flag pair.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class RoundCommonRes(
    val ccName: String,
    val ccNames: List<String>,
    val isEvent: Int = 0,
    val isRepeat: Int = 0,
    val isTwoVision: Int? = null,
    val isVisionPlus: Int? = null,
    val playType: Int? = null,
    val roundEndDate: Long? = null,
    val roundSettingNo: Int? = null,
    val roundStartDate: Long,
    val teamPlayCount: Int? = null
): Serializable {
    /**
     * True only for the pair (1, 0); a null flag, as in (1, null), gives false.
     */
    fun isTwoVisionOnly(): Boolean {
        return isTwoVision == 1 && isVisionPlus == 0
    }

    /**
     * Reverse of the check above: (0, 1) gives true, while (1, 1) makes both helpers false.
     */
    fun isVisionPlusOnly(): Boolean {
        return isTwoVision == 0 && isVisionPlus == 1
    }
}
