package com.calvoto.android.connect.ui.creation

import android.view.View

/**
 * Adapts a Kotlin function into a View.OnClickListener, passing the clicked view through.
 */
internal class ViewClickListener(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        function(view)
    }
}
