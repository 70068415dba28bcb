/*
 * Request naming members by user number, with an optional role and status.
 */
package com.calvoto.android.connect.data.network.model.connect

data class MemberInfoDetailReq(
    val activeType: Int,
    val userNos: List<Int>,
    val role: Int? = null,
    val status: String? = null
) {
    /**
     * Join approval and rejection strings, the same type as status.
     */
    companion object {
        const val MEMBER_JOIN_APPROVAL = "APPROVAL"
        const val MEMBER_JOIN_REJECT = "REJECT"
    }
}
