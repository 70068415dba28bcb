/*
 * Removes a connect's top pin with the "cancel" action, and any thrown error becomes false.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService

suspend fun unregistTopFix(connectNo: Int) = runCatching {
    ConnectService.apiConnect.connectPin(connectNo, "cancel").execute().isSuccessful
  }.getOrElse { t: Throwable ->
    false
  }
