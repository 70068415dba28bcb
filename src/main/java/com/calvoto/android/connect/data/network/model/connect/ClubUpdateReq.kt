package com.calvoto.android.connect.data.network.model.connect

/**
 * 클럽 정보 수정 시 필요한 파라미터 모델 정의
 * */
data class ClubUpdateReq constructor(
    var registrantNo: Int,
    var contents: String? = null,
    var emblemUrl: String? = null,
    var gccInoutType: Int? = null,
    var hashTags: List<String>? = null,
    var isPrivate: Int? = null,
    var joinCondition: JoinConditionReq? = null,
    var thumbnailUrl: String? = null,
    var isJoinConditionUpdate: Int = 0
)
