/*
 * Orders friends by avgDistance descending, so the largest average distance sorts first.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal class AvgDistanceComparator : Comparator<Friend> {
    override fun compare(first: Friend, second: Friend) = compareValues(second.avgDistance, first.avgDistance)
}
