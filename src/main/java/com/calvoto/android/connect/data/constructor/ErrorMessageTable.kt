/*
 * Gives implementers a default map from codes 1001–1003 to title-and-message pairs, and the getter
 * rebuilds it on every read.
 */
package com.calvoto.android.connect.data.constructor

interface ErrorMessageTable {

    /**
     * error code에 대응하는 제목과 메시지
     */
    val errorMessageTable: Map<Int, Pair<String, String>>
        get() = mapOf(
            1001 to ("입장 불가" to "해당 채팅방은 입장 가능한\n인원 수가 초과해\n더이상 입장이 불가합니다."),
            1002 to ("비밀번호 오류" to "비밀번호가 틀렸습니다.\n다시 입력해주세요"),
            1003 to ("입장 불가" to "라운드에 참여할 수 있는 시간이 지났습니다."),
        )
}
