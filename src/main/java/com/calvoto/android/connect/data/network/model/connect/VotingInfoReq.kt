package com.calvoto.android.connect.data.network.model.connect

/**
 * 투표 요청
 *
 * @property closeDate 유용시간_마감일자
 * @property connectNo Connect 글번호, FK
 * @property isAnonymous 익명_여부
 * @property isMultipleVotes 복수_투표 가능 여부
 * @property items 아이템 값
 * @property limitCount 유용시간_제한시간
 * @property registrantNo 회원번호
 * @property title 투표제목
 * @property votingType 투표타입
 */
data class VotingInfoReq (

    var closeDate: Long,
    val connectNo: Int,
    var isAnonymous: Int,
    var isMultipleVotes: Int,
    val items: List<VotingItemReq>,
    var limitCount: Int,
    val registrantNo: Int,
    var title: String?,
    var votingType: Int,
)
