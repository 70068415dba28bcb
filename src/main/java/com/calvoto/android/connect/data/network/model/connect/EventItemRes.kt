package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

/**
 * Implements Serializable so an event item can be passed whole, for example in a Bundle or Intent
 * extra. Every field is non-null, so the payload must carry each one.
 */
data class EventItemRes(
    val awardType: Int,
    val eventCode: Int,              //이벤트 코드
    val eventGoal: Int,              //이벤트 목표
    val eventLimit: Int,             //이벤트 제한 횟수
    val eventLimitTxt: String,
    val eventName: String,           //이벤트 이름
    val eventPrizeCode: Long,        //이벤트 경품의 코드
    val eventPrizeName: String,      //이벤트 경품의 이름
    val eventPrizeThumbnail: String, //이벤트 경품 썸네일
    val eventType: Int,              // 이벤트 종류 (ex. 버디, 이글.....)
    val teamPrizeYn: String              //팀 경품 여부
) : Serializable
