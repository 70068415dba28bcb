/*
 * Carries a single push registration token string as a request body.
 */
package com.calvoto.android.connect.data.network.model.connect

data class PushTokenReq (
    val gcm_reg_token: String
)
