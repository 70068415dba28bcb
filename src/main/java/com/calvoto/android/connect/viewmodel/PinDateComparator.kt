/*
 * Orders chat items by a key in descending order: pinDate times ten when present, otherwise
 * lastMessageAt.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.data.network.model.connect.ConnectChatCommonRes

import java.util.Comparator

class PinDateComparator<T>  : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // The keys are swapped to sort in descending order; for example, pinDate 5 gives the key
        // 50.
        val date1 = (o2 as ConnectChatCommonRes).pinDate?.let {
            it.toLong() * 10
        } ?: o2.lastMessageAt
        val date2 = (o1 as ConnectChatCommonRes).pinDate?.let {
            it.toLong() * 10
        } ?: o1.lastMessageAt

        return compareValues(date1, date2)
    }
}
