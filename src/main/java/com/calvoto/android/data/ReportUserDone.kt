package com.calvoto.android.data

/**
 * Suspending no-op; callers complete immediately with no side effects.
 */
suspend fun reportUserDone() {
    // Intentionally does nothing.
}
