/*
 * Orders friends by avgGir descending, placing the highest average first.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal class AvgGirComparator : Comparator<Friend> {
    override fun compare(first: Friend, second: Friend) = compareValues(second.avgGir, first.avgGir)
}
