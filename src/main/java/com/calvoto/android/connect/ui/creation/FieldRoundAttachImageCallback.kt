package com.calvoto.android.connect.ui.creation

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the suspended coroutine with the selected value.
 */
internal class FieldRoundAttachImageCallback(
    private val continuation: Continuation<Int>,
) : (Int) -> Unit {
    /**
     * This must run at most once per continuation, since a second resume throws.
     */
    override fun invoke(selected: Int) {
        continuation.resume(selected)
    }
}
