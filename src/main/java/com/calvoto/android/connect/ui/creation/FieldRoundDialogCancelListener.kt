package com.calvoto.android.connect.ui.creation

import android.content.DialogInterface
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the suspended coroutine with null when the dialog is cancelled.
 */
internal class FieldRoundDialogCancelListener(
    private val continuation: Continuation<Any?>,
) : DialogInterface.OnCancelListener {
    /**
     * A suspended coroutine may be resumed only once, so cancelling must not also fire another
     * resume path on the same continuation.
     */
    override fun onCancel(dialog: DialogInterface) {
        continuation.resume(null)
    }
}
