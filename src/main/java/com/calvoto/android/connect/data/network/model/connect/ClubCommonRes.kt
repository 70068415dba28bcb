/*
 * Serializable club summary: a required join condition, an optional site, and round counts that
 * default to zero when absent.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ClubCommonRes (
    val joinCondition: JoinConditionRes,
    val site: ClubSiteRes? = null,
    val totalRound: Int = 0,
    val progressRoundCount: Int = 0,
) : Serializable
