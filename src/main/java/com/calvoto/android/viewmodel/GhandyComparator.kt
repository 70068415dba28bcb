/*
 * Orders friends by gHandy ascending, so the lowest value sorts first.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal class GhandyComparator : Comparator<Friend> {
    override fun compare(first: Friend, second: Friend) = compareValues(first.gHandy, second.gHandy)
}
