/*
 * Describes an event: form type, attribute and goal lists, optional attribute suffix, name and
 * team prize flag.
 */
package com.calvoto.android.connect.data.network.model.connect

data class EventAttributRes(
    val formType: Int,
    val eventAttribute: List<Int>,
    val eventAttributeSubfix: String?,
    val eventName: String,
    val goalList: List<Int>,
    val teamPrizeYn: String
)
