/*
 * Lets a list item report the Int view type its adapter should use.
 */
package com.calvoto.android.connect.ui.views

interface IRecyclerViewAdapterViewType {
    val viewtype: Int
}
