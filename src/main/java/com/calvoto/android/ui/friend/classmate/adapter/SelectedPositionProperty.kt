/*
 * Delegate for ClassmateAdapter.selectedPosition that posts a NotifyItemsRunnable after each
 * assignment.
 */
package com.calvoto.android.ui.friend.classmate.adapter

import android.os.Handler
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SelectedPositionProperty(
    initialValue: Int,
    private val adapter: ClassmateAdapter
) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {

        // Fires even when old and new values match.
        Handler().post(NotifyItemsRunnable(adapter, oldValue, newValue))
    }
}
