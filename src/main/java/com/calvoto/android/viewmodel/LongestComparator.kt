/*
 * Orders friends by longest descending, so the largest value sorts first.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal class LongestComparator : Comparator<Friend> {
    override fun compare(first: Friend, second: Friend) = compareValues(second.longest, first.longest)
}
