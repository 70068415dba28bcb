/*
 * Response join condition that builds the flat JoinCondition view from nested address, age and
 * grade results, recomputing each value on every read.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class JoinConditionRes(
    val joinConditionAddrs: List<ConnectJoinConditionAddrRes>? = null,
    val joinConditionAge: ConnectJoinConditionAgeRes? = null,
    val joinConditionGrades: List<ConnectJoinConditionGradeRes>? = null
) : JoinCondition, Serializable {
    /**
     * This is null when joinConditionAddrs is null, and otherwise a new list of each entry's
     * bcode, so edits to that list are not kept.
     */
    override val bcodes: ArrayList<String>?
        get() = joinConditionAddrs?.mapTo(arrayListOf()) { it.bcode }
    override val bgrade: ArrayList<Int>?
        get() = joinConditionGrades?.mapTo(arrayListOf()) { it.bgrade }
    /**
     * The setter ignores its value, so assigning to minAge or maxAge leaves the value read back
     * unchanged.
     */
    override var minAge: Int?
        get() = joinConditionAge?.minAge
        set(value) {}
    override var maxAge: Int?
        get() = joinConditionAge?.maxAge
        set(value) {}
}
