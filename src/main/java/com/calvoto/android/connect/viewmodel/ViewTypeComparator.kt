/*
 * Sorts recycler items by ascending viewtype; any element that does not implement
 * IRecyclerViewAdapterViewType makes the cast throw.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

import java.util.Comparator

class ViewTypeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as IRecyclerViewAdapterViewType).viewtype, (o2 as IRecyclerViewAdapterViewType).viewtype)
    }

}
