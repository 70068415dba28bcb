/*
 * Connects through SendbirdManager, suspending until that call returns; no state is kept here.
 */
package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.SendbirdManager

internal class ConnectSendbirdAction {

    suspend fun run() {
        SendbirdManager.connect()
    }

}
