/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view through.
 */
package com.calvoto.android.connect.ui.creation

import android.view.View

internal class ViewClickListenerAdapter(private val function: (View?) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        function(view)
    }
}
