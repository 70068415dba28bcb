package com.calvoto.android.connect.ui.creation

import kotlin.coroutines.resume

/**
 * Resumes the waiting coroutine with the chosen index; calling it twice would resume twice and
 * throw.
 */
internal class AttachImageCallback(private val suspendCoroutine: kotlin.coroutines.Continuation<Int>) : (Int) -> Unit {
    override fun invoke(i: Int) {
        suspendCoroutine.resume(i)
    }
}
