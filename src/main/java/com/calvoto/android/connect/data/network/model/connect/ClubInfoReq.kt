/*
 * Holds a club request body with defaults for most fields; nickNameDisplay is a bit set that both
 * helpers change in place and return.
 */
package com.calvoto.android.connect.data.network.model.connect

data class ClubInfoReq(
    var connectType: Int = 0,
    var gccInoutType: Int = 0,
    var isPrivate: Int = 0,
    var limitCount: Int = 2000,
    val registrantNo: Int,
    var thumbnailUrl: String? = null,
    var title: String? = null,
    var contents: String? = null,
    var emblemUrl: String? = null,
    var hashTags: List<String>? = null,
    var joinCondition: JoinConditionReq? = null,
    var nickNameDisplay: Int = 0,
    var parentConnectNo: Int? = null,
    var isJoinConditionUpdate: Int? = null,
) {
    fun addNicknameDisplayFlag(flag: Int): Int {
        nickNameDisplay = nickNameDisplay or flag
        return nickNameDisplay
    }

    fun removeNicknameDisplayFlag(flag: Int): Int {
        // Clears just the given bits: 5 with flag 4 gives 1; a flag that is not set leaves the
        // value as is.
        nickNameDisplay = nickNameDisplay and flag.inv()
        return nickNameDisplay
    }
}
