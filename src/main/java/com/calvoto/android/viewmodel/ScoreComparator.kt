/*
 * Orders friends by score ascending, so the lowest score sorts first.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal class ScoreComparator : Comparator<Friend> {
    override fun compare(first: Friend, second: Friend) = compareValues(first.score, second.score)
}
