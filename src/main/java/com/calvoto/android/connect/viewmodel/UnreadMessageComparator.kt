/*
 * Sorts clubs in descending order of a key: lastMessageAt when unreadCount is nonzero, otherwise
 * 0, after updating each club from its channel.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.sendbird.android.GroupChannel

import java.util.Comparator

class UnreadMessageComparator<T>(private val channels : Map<String, GroupChannel>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // o2 builds the first key, which makes the order descending.
        val c1 = o2 as ClubInfoRes
        val ch1 = channels[c1.chatroomId]
        if (ch1 != null) {
            // Changes the club before unreadCount is read; clubs with no channel in the map keep
            // their current values.
            c1.updateMessageInfo(ch1)
        }
        val date1 = if (c1.unreadCount == 0) 0L else c1.lastMessageAt

        val c2 = o1 as ClubInfoRes
        val ch2 = channels[c2.chatroomId]
        if (ch2 != null) {
            c2.updateMessageInfo(ch2)
        }

        val date2 = if (c2.unreadCount == 0) 0L else c2.lastMessageAt
        return compareValues(date1, date2)
    }
}
