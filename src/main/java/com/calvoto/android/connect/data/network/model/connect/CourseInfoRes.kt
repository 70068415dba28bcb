package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

/**
 * Serializable so it can be passed whole between screens; flags are Int values where 1 means set
 * and 0 means unset.
 */
data class CourseInfoRes(
    // 코스 이름
    val ccName: String,
    // 코스 번호
    val ciCode: Int,
    // CC, Green Difficulty
    val difficultyCc: Int,
    val difficultyGreen: Int,
    // 홀 수
    val holeCnt: Int,
    // 2Vision 여부
    val isTwoVision: Int,
    // Vision Plus 여부
    val isVisionPlus: Int,
    // 오픈일자
    val openDate: String,
    // 파 수
    val parCnt: Int,
    // 썸네일 이미지 URL
    val thumbnailUrl: String,
    // 가로 길이
    val totalWidth: Int
) : Serializable {
    /**
     * True only when 2Vision is 1 and Vision Plus is 0; any other values give false.
     */
    val isTwoVisionOnly: Boolean
        get() {
            return isTwoVision == 1 && isVisionPlus == 0
        }

    val isVisionPlusOnly: Boolean
        get() {
            return isTwoVision == 0 && isVisionPlus == 1
        }
}
