/*
 * Pairs a numeric bgrade with its bgradeName and implements Serializable.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ConnectJoinConditionGradeRes(
    val bgrade: Int,
    val bgradeName: String
): Serializable
