/*
 * Carries a rank message with optional score and distance ranking lists and derives two flags from
 * its fields; every optional field defaults to null.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomRank(
    val message: String,
    val type: Int,
    val pn_code: Int? = null,
    val area: Int? = null,
    val connect_code: Int? = null,
    val round_date: Long? = null,
    val score_rank: List<RankScore>? = null,
    val longest: List<RankDistance>? = null,
    val nearest: List<RankDistance>? = null
) {
    data class RankScore(
        val rank: Int,
        val user_no: Int,
        val name: String,
        val total_score: Int,
        val score: Int,
        val rank_count: Int
    )

    data class RankDistance(
        val rank: Int,
        val user_no: Int,
        val nickname: String,
        val teamname: String,
        val hole_no: Int,
        val basepar: Int,
        val distance: Float,
        val course: String
    )

    /**
     * True only when both area and round_date are non-null; if either is null, it is false.
     */
    val isLocalRank: Boolean
        get() = (area != null) && (round_date != null)

    /**
     * True only when type equals 1; any other value, such as 0 or 2, gives false.
     */
    val isTeamPlay: Boolean
        get() = (type == 1)
}
