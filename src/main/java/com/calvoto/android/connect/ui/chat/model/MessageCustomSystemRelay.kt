/*
 * Holds a relay message with a required type, an optional connection type and an optional target
 * user's score.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomSystemRelay(
    val message: String,
    val connect_type: Int? = null,
    val type: Int,
    val target: MessageCustomUserScore? = null,
) {

    /**
     * rank and score must be given, while hole_no and total_score may stay null.
     */
    data class MessageCustomUserScore(
        val user_no: Int,
        val name: String,
        val rank: Int,
        val hole_no: Int? = null,
        val total_score: Int? = null,
        val score: Int,
    )

}
