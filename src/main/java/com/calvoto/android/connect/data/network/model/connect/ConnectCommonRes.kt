/*
 * Holds one connect room as a network response model and adds three helpers: one looks up the
 * room's Sendbird group channel through chatroomId, one checks whether the logged-in user is the
 * operator, and one converts the room into a ConnectChatCommonRes.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.extension.loginUserNo
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBirdException
import java.io.Serializable
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements Serializable, so each non-null nested value such as club, operator, round or member
 * must also be Serializable, or Java serialization of the whole object throws.
 */
data class ConnectCommonRes(
    val chatroomId: String, // 채팅방 아이디
    val club: ClubCommonRes? = null, // 골프 클럽 정보
    val connectNo: Int, //	연결 고유번호
    val connectType: Int, // 커넥트 방 타입
    val contents: String? = null,

    val emblemUrl: String? = null, // 엠블럼 URL
    val gccInoutType: Int? = null, // GC IN/OUT 구분
    val hashTags: List<HashtagInfoRes>? = null, // 해시태그 정보

    /**
     * 참여 여부 (참여/비참여)
     */
    val isJoin:Int,

    /**
     * 공개 여부 (비공개/공개)
     */
    val isPrivate:Int = 0,

    val isPwd:Int? = null, // 비밀번호 보유 여부
    val joinCount: Int, // 참여인원
    val joinStatus: Int, // 커넥트 유저 참여 상태
    val limitCount: Int, // 제한인원
    val nickNameDisplay: Int? = null, // 멤버 정보 닉네임 표시 설정
    val operator: UserInfoRes, // 운영자 정보
    val parent: ConnectMinInfoRes? = null, // 잇기된 커넥트 정보
    val registerDate: Long, // 생성일시
    val round: RoundDetailCommonRes? = null,// 일정 정보
    val status: Int, // 상태
    val thumbnailUrl: String, // 배경이미지
    val title: String, // 타이틀
    val member: MemberInfoRes? = null,// 멤버 정보
) : Serializable {

    /**
     * Moves to the IO dispatcher and suspends until Sendbird's callback returns the channel for
     * chatroomId.
     */
    suspend fun groupChannel(): GroupChannel? = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            GroupChannel.getChannel(chatroomId, object : GroupChannel.GroupChannelGetHandler {
                override fun onResult(channel: GroupChannel?, e: SendBirdException?) {
                    // The SendBirdException is never read, so callers get only the channel, which
                    // may be null; any failure reason is dropped here.
                    continuation.resume(channel)
                }
            })
        }
    }

    /**
     * Compares the operator's userNo with loginUserNo().
     */
    fun ownerIsMe(): Boolean {
        return this.operator.userNo == loginUserNo()
    }

    /**
     * Copies the shared fields and flattens round into roundStartDate and roundEndDate, which
     * become null when round or its info is missing; contents, club, member and the rest of round
     * are not carried over.
     */
    fun toConnectChatCommonRes() : ConnectChatCommonRes {
        return ConnectChatCommonRes(
            chatroomId = chatroomId,
            connectNo = connectNo,
            connectType = connectType,
            emblemUrl = emblemUrl,
            gccInoutType = gccInoutType,
            hashTags = hashTags,
            isJoin = isJoin,
            isPrivate = isPrivate,
            isPwd = isPwd,
            joinCount = joinCount,
            joinStatus = joinStatus,
            limitCount = limitCount,
            nickNameDisplay = nickNameDisplay,
            operator = operator,
            parent = parent,
            registerDate = registerDate,
            roundEndDate = round?.info?.roundEndDate,
            roundStartDate = round?.info?.roundStartDate,
            status = status,
            thumbnailUrl = thumbnailUrl,
            title = title,
        )
    }
}
