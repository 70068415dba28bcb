/*
 * Bridges an integer callback into a suspended coroutine by resuming it with the received value.
 */
package com.calvoto.android.connect.ui.creation

import kotlin.coroutines.resume

internal class AttachImageCallback(private val continuation: kotlin.coroutines.Continuation<Int>) : (Int) -> Unit {
    override fun invoke(i: Int) {
        continuation.resume(i)
    }
}
