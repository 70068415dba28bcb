/*
 * Holds one option of a voting with its vote count and voters; Gson fills itemText from the JSON
 * key "val".
 */
package com.calvoto.android.connect.data.network.model.connect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VotingItemRes(
    var isVote: Boolean,
    val totalVote: Int,
    val isMax: Boolean,
    @SerializedName("val")
    var itemText: String,
    val voteUsers: List<VoteUserRes>
): Serializable{
    /**
     * Declared in the body, so equals, hashCode and toString ignore it.
     */
    var checked: Boolean = false
}
