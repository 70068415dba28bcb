package com.calvoto.android.connect.data.network.model.connect

/**
 * Shared read-only shape for comment items. Every member is non-null.
 */
interface ICommenctInfo {
    val commentNo: Int // 댓글 번호
    val contents: String // 댓글 내용
    val parnetNo: Int // 부모 글 번호.
    val registerDate: Long // 등록 일자
    val registrantNo: Int // 작성자 번호.
    val registrantRole: Int
    val userNickName: String // 작성자 닉네임
}
