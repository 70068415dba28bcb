/*
 * Carries a chat user's number, nickname and optional grade fields, kept intact under code
 * shrinking.
 */
package com.calvoto.android.connect.ui.chat.model

import androidx.annotation.Keep

@Keep
data class MessageCustomUser(
    val user_no: Int,
    val nickname: String,
    val grade: String?,
    val grade_name: String?,
    val ghandy: Float?
)
