/*
 * Pairs an event number and name with a connect number, and is Serializable.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class EventInfoRes(
    val connectNo: Int,
    val eventName: String,
    val eventNo: Int,
) : Serializable
