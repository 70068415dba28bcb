package com.calvoto.android.connect.data.network.model.connect

/**
 * 투표 댓글 응답
 *
 * @property contents 댓글 내용
 * @property registrantNo 작성자 회원번호
 * @property registerDate 작성일자
 * @property userNickName 닉네임
 * @property votingCommentNo 댓글 번호, PK
 * @property votingNo 투표 글 번호, FK
 */
data class VotingCommentInfoRes (
    override val contents: String,
    override val registerDate: Long,
    override val registrantNo: Int,
    override val userNickName: String,
    val votingCommentNo: Int,
    val votingNo: Int,
    val role: Int
): ICommenctInfo {
    override val commentNo: Int
        get() = votingCommentNo

    override val parnetNo: Int
        get() = votingNo

    override val registrantRole: Int
        get() = role

    /**
     * Two instances are equal whenever votingCommentNo matches, even if contents or other fields
     * differ. hashCode is not overridden, so hash-based collections may treat equal comments as
     * different.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? VotingCommentInfoRes)?.votingCommentNo == votingCommentNo
    }
}
