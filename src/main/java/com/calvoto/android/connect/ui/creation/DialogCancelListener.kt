/*
 * Resumes the waiting coroutine with null when the dialog is cancelled, so the caller can tell
 * cancellation apart from a chosen value.
 */
package com.calvoto.android.connect.ui.creation

import android.content.DialogInterface
import kotlin.coroutines.resume

internal class DialogCancelListener(
    private val continuation: kotlin.coroutines.Continuation<Int?>,
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        continuation.resume(null)
    }
}
