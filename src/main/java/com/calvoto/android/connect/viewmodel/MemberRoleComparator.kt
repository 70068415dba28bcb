/*
 * Sorts connect members for display by turning each member into a rank from 0 to 3 and comparing
 * those ranks; the coroutine scope is used only to read the logged-in user number.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.calvoto.android.connect.extension.loginUserNo
import kotlinx.coroutines.CoroutineScope

/**
 * Orders members: the logged-in user first, then role 1, then role 2, then everyone else.
 */
class MemberRoleComparator(
    private val scope: CoroutineScope
): Comparator<MemberInfoRes>{
    override fun compare(o1: MemberInfoRes, o2: MemberInfoRes): Int {
        // The login check comes first, so a logged-in user who is also a leader still ranks 0.
        fun MemberInfoRes.mapNum(): Int {
            return if (userNo == scope.loginUserNo()) 0
            else if (role == Define.USER_MOIM_ROLE_LEADER) 1
            else if (role == Define.USER_MOIM_ROLE_STEP) 2
            else 3
        }
        // Equal ranks compare as 0, so members with the same rank keep their relative order under
        // a stable sort such as sortWith.
        return compareValues(o1.mapNum(), o2.mapNum())
    }
}
