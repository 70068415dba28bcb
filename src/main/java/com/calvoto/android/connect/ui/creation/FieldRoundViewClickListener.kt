package com.calvoto.android.connect.ui.creation

import android.view.View

/**
 * Adapts a Kotlin (View) -> Unit function to View.OnClickListener.
 */
internal class FieldRoundViewClickListener(
    private val function: (View) -> Unit,
) : View.OnClickListener {
    /**
     * The view that was clicked is handed straight to the wrapped function.
     */
    override fun onClick(view: View) = function.invoke(view)
}
