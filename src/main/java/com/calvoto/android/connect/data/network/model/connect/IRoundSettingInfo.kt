package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

/**
 * Serializable so a whole round setting can be passed around as one object. Every member is a
 * mutable Int or Float code. The meanings and ranges listed below are not checked here, so callers
 * must keep values inside them.
 */
interface IRoundSettingInfo: Serializable {
    /**
     * 게임모드 이름설정(디폴트스코어:1, 타수:2, 스테이블포드:3, 메치:4, 니어핀:5)
     */
    var gameMode: Int

    /**
     * 파3 니어핀 (0 ~ 50~370) - 0부터 10cm 단위. 0-50 : 거리상관 없음
     * Android type: float
     */
    var concede: Float

    /**
     * 퍼팅 상급자 위치 정보 [ 1: 자동 지정 / 2: 오르막 / 3: 내리막 / 4: 좌측오르막 / 5: 좌측내리막 / 6: 우측오르막 / 7: 우측내리막 ]
     */
    var greenLocation: Int

    /**
     * 퍼팅 상급자 경사도 (0 ~ 9) - 0:평지 / 1 ~ 9(내리막 1~9단계)
     * Android type: int
     */
    var greenLevel: Int

    /**
     * 퍼팅 중급자 [ 1: LV-01 / 2: LV-02 ]
     */
    var userGrade: Int

    /**
     * 퍼팅 중급자 위치 정보 [ 1: LV-01 / 2: LV-02 / 3: LV-03 / 4: LV-04 / 5: LV-05]
     */
    var pinLocation: Int

    /**
     * 퍼팅 중급자 경사도 (0 ~ 9) - 0:평지 / 1 ~ 9(내리막 1~9단계)
     * Android type: int
     */
    var greenHardness: Int

    /**
     * 미리건 0: 사용안함 / 1: 18홀 / 2: 9홀전후반
     * Android type: int
     */
    var mulligan: Int

    /**
     * 스윙 플레이트 0: 사용안함 / 1: Basic / 2: Driver / 3: Back Tee
     * Android type: int
     */
    var swingPlate: Int

    /**
     * 벙커 0: 사용안함 / 1: 슬라이딩 /  2: 벙커로페어
     * Android type: int
     */
    var windPower: Int
}
