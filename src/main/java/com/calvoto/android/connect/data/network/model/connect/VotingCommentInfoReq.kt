/*
 * Comment request carrying non-null contents text and a registrantNo, both required.
 */
package com.calvoto.android.connect.data.network.model.connect

data class VotingCommentInfoReq constructor(
    val contents: String,
    val registrantNo: Int
)
