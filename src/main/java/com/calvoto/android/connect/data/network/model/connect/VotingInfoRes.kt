package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 투표 응답
 *
 * @property closeDate 유용시간_마감일자
 * @property connectNo Connect 글번호, FK
 * @property isAnonymous 익명_여부
 * @property isMultipleVotes 복수_투표 가능 여부
 * @property items 아이템들
 * @property limitCount 유용시간_제한시간
 * @property registerDate 작성일자
 * @property userNickName 닉네임
 * @property registrantNo 회원번호
 * @property status 마감_여부
 * @property title 투표제목
 * @property totalVote 아이템별 총투표수
 * @property votingNo 투표글번호, PK
 * @property votingType 투표타입
 * @property role 회원_권한 0:일반유저 1:공식계정 2:관리자
 */
data class VotingInfoRes(
    val closeDate: Long,
    val connectNo: Int,
    val isAnonymous: Int,
    val isMultipleVotes: Int,
    val items: List<VotingItemRes>,
    val limitCount: Int,
    val registerDate: Long,
    val userNickName: String,
    val registrantNo: Int,
    val status: Int,
    val title: String,
    val totalVote: Int,
    val votingNo: Int,
    val votingType: Int,
    val role: Int = 0
): Serializable {

    /**
     * Equality uses votingNo alone, and hashCode is left as the data-class default over all
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? VotingInfoRes)?.votingNo == votingNo
    }

    /**
     * Builds the list summary on Dispatchers.Default. totalVote is recomputed from items rather
     * than copied from this object's totalVote field.
     */
    suspend fun toVoteListItem(): VotingSummaryRes {
        return withContext(Dispatchers.Default) {
            var isVote = false
            var totalVote = 0
            // isVote becomes true if any single item is voted. totalVote sums every item, e.g.
            // items with 3, 0 and 5 votes give 8. An empty item list yields false and 0.
            for(item in items) {
                if(item.isVote) {
                    isVote = true
                }
                totalVote += item.totalVote
            }

            VotingSummaryRes(

                closeDate = closeDate,
                connectNo = connectNo,
                isAnonymous = isAnonymous,
                isMultipleVotes = isMultipleVotes,
                isVote = isVote, //전체 투표 여부
                limitCount = limitCount,
                registerDate = registerDate, //작성일자
                registrantNo = registrantNo, //회원번호
                status = status,
                rn = 0,
                title = title,
                totalVote = totalVote, //전체 선택수
                votingNo = votingNo,
                votingType = votingType
            )
        }
    }
}
