/*
 * Predicate that matches recycler items whose viewtype equals the viewType passed to the
 * constructor, for example to filter a list down to one view type.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

import java.util.function.Predicate

class ViewTypeFilter<T>(private val viewType: Int, private val item: IRecyclerViewAdapterViewType) :
    Predicate<IRecyclerViewAdapterViewType> {
    override fun test(type: IRecyclerViewAdapterViewType): Boolean {
        return type!!.viewtype == viewType
    }
}
