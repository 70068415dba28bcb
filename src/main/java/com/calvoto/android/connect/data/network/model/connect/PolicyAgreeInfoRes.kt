/*
 * A policy's text and version, where agreeDate stays null until set.
 */
package com.calvoto.android.connect.data.network.model.connect

data class PolicyAgreeInfoRes (
    val contents: String,
    var agreeDate: Long? = null,
    val policyType: String,
    val title: String,
    val version: String
)
