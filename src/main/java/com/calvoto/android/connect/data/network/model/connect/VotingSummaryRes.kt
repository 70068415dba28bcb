/*
 * Summarises one voting for a list, with closeDate and registerDate as Long and several flags as
 * Int.
 */
package com.calvoto.android.connect.data.network.model.connect

data class VotingSummaryRes(
    val closeDate: Long,
    val connectNo: Int,
    val isAnonymous: Int,
    val isMultipleVotes: Int,
    val isVote: Boolean,
    val limitCount: Int,
    val registerDate: Long,
    val registrantNo: Int,
    val rn: Int,
    val status: Int,
    val title: String,
    val totalVote: Int,
    val votingNo: Int,
    val votingType: Int
) {
    /**
     * A null or non-VotingSummaryRes argument makes data null, and null never equals an Int, so
     * the result is false; otherwise only votingNo is compared.
     */
    override fun equals(other: Any?): Boolean {
        val data = other as? VotingSummaryRes

        return data?.votingNo == votingNo
    }

    /**
     * Returns votingNo, so it agrees with equals and hash-based sets keep one entry per votingNo.
     */
    override fun hashCode(): Int = votingNo
}
