package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ui.base.ConnectBaseViewModel

/**
 * Adds nothing and inherits all behaviour from ConnectBaseViewModel.
 */
class ViewModelConnecetMoimSetup: ConnectBaseViewModel() {



}
