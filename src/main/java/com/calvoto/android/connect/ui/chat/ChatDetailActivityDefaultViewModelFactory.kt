/*
 * Supplies the activity's default ViewModelProvider.Factory as a no-argument function, reading it
 * again on each invoke.
 */
package com.calvoto.android.connect.ui.chat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ChatDetailActivityDefaultViewModelFactory(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
