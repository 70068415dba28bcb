/*
 * Declares a view model that adds no members to ConnectBaseViewModel.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ui.base.ConnectBaseViewModel

class ViewModelConnectHome : ConnectBaseViewModel()
