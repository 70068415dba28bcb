package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

/**
 * Wraps another comparator and consults scoreUpdateDate only when base reports a tie.
 */
internal class ScoreDateTieBreakComparator(private val base: Comparator<Friend>) : Comparator<Friend> {
    override fun compare(first: Friend, second: Friend): Int {
        // A nonzero base result is returned unchanged; the date never overrides it.
        val result = base.compare(first, second)
        // Ties are broken by the most recent score update first
        return if (result == 0) compareValues(second.scoreUpdateDate, first.scoreUpdateDate) else result
    }
}
