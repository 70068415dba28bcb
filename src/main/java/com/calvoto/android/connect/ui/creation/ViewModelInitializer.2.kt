package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.viewmodel.ViewModelConnectMoimSetup

/**
 * Factory producing a new ViewModelConnectMoimSetup on every call.
 */
internal object ViewModelInitializer : () -> ViewModelConnectMoimSetup {
    override fun invoke(): ViewModelConnectMoimSetup = ViewModelConnectMoimSetup()
}
