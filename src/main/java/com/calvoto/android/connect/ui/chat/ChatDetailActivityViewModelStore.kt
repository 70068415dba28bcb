/*
 * Hands out the activity's ViewModelStore as a no-argument function, read again on each invoke.
 */
package com.calvoto.android.connect.ui.chat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ChatDetailActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        activity.viewModelStore
}
