package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes

/**
 * A screen that shows one connect (its chat room, a notice, a vote) and hands that connect to the
 * views inside it; null while it is not loaded yet.
 */
interface IConnectInfoProvider {
    val connectInfo: ConnectCommonRes?
}
