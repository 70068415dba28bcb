/*
 * Orders friends by nearest ascending, so the smallest value sorts first.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal class NearestComparator : Comparator<Friend> {
    override fun compare(first: Friend, second: Friend) = compareValues(first.nearest, second.nearest)
}
