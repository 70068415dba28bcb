package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.viewmodel.ViewModelConnectFieldSetup

/**
 * Each call builds a new ViewModelConnectFieldSetup; no instance is shared.
 */
private object ViewModelInitializer : () -> ViewModelConnectFieldSetup{
    override fun invoke(): ViewModelConnectFieldSetup {
        return ViewModelConnectFieldSetup()
    }
}
