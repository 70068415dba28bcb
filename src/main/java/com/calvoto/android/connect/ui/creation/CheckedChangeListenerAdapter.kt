/*
 * Adapts a Kotlin function to CompoundButton.OnCheckedChangeListener, forwarding the button and
 * its new checked state unchanged.
 */
package com.calvoto.android.connect.ui.creation

import android.widget.CompoundButton

internal class CheckedChangeListenerAdapter(private val function: (CompoundButton?, Boolean) -> Unit): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        function(buttonView, isChecked)
    }
}
