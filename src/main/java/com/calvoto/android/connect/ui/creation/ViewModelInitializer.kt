package com.calvoto.android.connect.ui.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calvoto.android.connect.viewmodel.ViewModelConnectFieldSetup
import com.calvoto.android.connect.viewmodel.ViewModelConnectMoimSetup

/**
 * Builds the setup view models of the creation screens: a new ViewModelConnectFieldSetup or
 * ViewModelConnectMoimSetup on each call; no instance is shared.
 */
internal object ViewModelInitializer : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        ViewModelConnectMoimSetup::class.java -> ViewModelConnectMoimSetup()
        else -> ViewModelConnectFieldSetup()
    } as T
}
