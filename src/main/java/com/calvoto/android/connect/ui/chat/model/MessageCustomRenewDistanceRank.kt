/*
 * Holds a chat message with a connection type, a code and one target user's hole, par, distance
 * and course.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomRenewDistanceRank(

    val message: String,
    val connect_type: Int,
    val wtm_code: Int,
    val target: RenewUser

) {
    /**
     * Since this class is inner, a RenewUser can only be built from an existing outer instance.
     */
    inner class RenewUser(
        val user_no: Int,
        val nickname: String,
        val hole_no: Int,
        val basepar: Int,
        val distance: Float,
        val course: String
    )
}
