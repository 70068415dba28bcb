/*
 * Submits a connect winner's comment and reports whether the server answered with success.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.WinnerCommentReq

/**
 * 커넥트 우승자 소감 작성하기
 */

suspend fun registWinnerComment(comment: String, winnerNo: Int): Boolean {
    return try {
        ConnectService.apiConnect.registWinnerComment(
            WinnerCommentReq(
                comment,
                winnerNo
            )
        ).execute().isSuccessful
    } catch (e: Exception) {
        // Any exception also becomes false, so callers cannot tell a network error from a rejected
        // request.
        false
    }
}
