/*
 * Holds one rank entry: no, score and totScore are required, and the others are nullable.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkRank(
    val bgrade: Int? = null,
    val bgradeName: String? = null,
    val comment: String? = null,
    val grade: Int? = null,
    val gradeName: String? = null,
    val nickName: String? = null,
    val no: Int,
    val noCount: Int = 1,
    val score: Int,
    val totScore: Int,
    val userNo: Int? = null
)
