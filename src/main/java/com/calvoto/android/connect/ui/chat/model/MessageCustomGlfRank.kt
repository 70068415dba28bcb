/*
 * Immutable ranking payload holding a message and two integer codes, plus three optional lists
 * that default to null: one of score entries and two that share the distance entry shape.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomGlfRank(
    val message: String,            // 메시지명
    val connect_type: Int,
    val wtm_code: Int,
    val score_rank: List<RankScore>? = null,
    val longest: List<RankDistance>? = null,
    val nearest: List<RankDistance>? = null
) {
    /**
     * One row of the score ranking list.
     */
    data class RankScore(
        val rank: Int,              // 순위
        val user_no: Int,           // 유저번호
        val name: String,           // 유저명
        val score: Int,             // 스코어
        val rank_count: Int         // 순위계수
    )

    /**
     * Both the longest and nearest lists use this row; its distance is a Float, unlike the integer
     * score.
     */
    data class RankDistance(
        val rank: Int,              // 순위
        val user_no: Int,           // 유저번호
        val nickname: String,       // 닉네임
        val teamname: String,       // 팀명
        val hole_no: Int,           // 홀번호
        val basepar: Int,           // 파
        val distance: Float,        // 비거리 or 최근접 거리
        val course: String          // 장소명
    )
}
