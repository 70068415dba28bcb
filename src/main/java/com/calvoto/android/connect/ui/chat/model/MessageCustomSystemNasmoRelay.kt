/*
 * Holds a relay message text, optionally with a thumbnail and video pair and the user, team, hole
 * and shot it concerns.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomSystemNasmoRelay(

    val message: String,
    val nasmo: NasmoItem? = null,
    val target: MessageCustomNasmoUser? = null,

    ) {

    data class NasmoItem(
        val thumbnail: String,
        val video: String
    )

    /**
     * Only hole_score_name may be null here; every other user field must be given.
     */
    data class MessageCustomNasmoUser(
        val user_no: Int,
        val nickname: String,
        val teamname: String,
        val hole_no: Int,
        val shot_no: Int,
        val hole_score_name: String?

    )


}
