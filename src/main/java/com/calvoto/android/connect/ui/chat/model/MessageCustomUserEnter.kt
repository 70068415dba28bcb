/*
 * Models a chat message announcing a user's entry: its text, a status code and the target user,
 * plus optional extra data. When the extra data is present, it holds a connect type and possibly a
 * round's details. Gson maps the nested classes through their SerializedName keys and the outer
 * fields through their own snake_case property names.
 */
package com.calvoto.android.connect.ui.chat.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MessageCustomUserEnter(
    val message: String,
    val status: Int,
    val target_user: MessageCustomUser,
    val add_view: ExtraData? = null
) {
    @Keep
    data class ExtraData(
        @SerializedName("connect_type")
        var connectType: Int,
        @SerializedName("round_info")
        var roundInfo: RoundInfo? = null
    )
    /**
     * Round details: only connectNo and tipType are declared non-nullable, and every other field
     * is optional.
     */
    @Keep
    data class RoundInfo(
        @SerializedName("connect_no")
        var connectNo: Int,
        @SerializedName("wtm_code")
        var wtmCode: Int? = null,
        @SerializedName("connect_type_name")
        var connectTypeName: String? = null,
        @SerializedName("round_date_str")
        var roundDateStr: String? = null,
        @SerializedName("round_start_date")
        var roundStartDate: Long? = null,
        @SerializedName("round_end_date")
        var roundEndDate: Long? = null,
        @SerializedName("course_name")
        var courseName: String? = null,
        @SerializedName("other_course_count")
        var otherCourseCount: Int? = null,
        @SerializedName("pwd")
        var pwd: String? = null,
        @SerializedName("tip_type")
        var tipType: Int,
    )
}
