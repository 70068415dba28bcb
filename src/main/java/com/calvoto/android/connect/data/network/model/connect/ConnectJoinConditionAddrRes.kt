/*
 * Serializable address condition whose equality and hash use only bcode, so sets and maps treat
 * entries with the same bcode as duplicates.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ConnectJoinConditionAddrRes (
    val bcode: String,
    val dong: String = "",
    val sido: String,
    val sigungu: String,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        val res = other as? ConnectJoinConditionAddrRes

        return bcode == res?.bcode
    }

    override fun hashCode(): Int {
        return bcode.hashCode()
    }
}
