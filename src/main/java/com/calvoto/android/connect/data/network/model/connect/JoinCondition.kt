/*
 * Age bounds plus bcodes and bgrade lists; every member is nullable, and only the two ages can be
 * reassigned.
 */
package com.calvoto.android.connect.data.network.model.connect

interface JoinCondition {
    var maxAge: Int?
    var minAge: Int?
    val bcodes: ArrayList<String>?
    val bgrade: ArrayList<Int>?
}
