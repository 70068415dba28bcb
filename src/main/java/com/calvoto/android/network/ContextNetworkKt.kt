package com.calvoto.android.network

import android.content.Context

/**
 * Context forms of ApiClientFactory's network check and its shared toast, as the interceptors call them.
 */
fun Context.haveNetworkConnection(): Boolean = ApiClientFactory.haveNetworkConnection(this)

fun Context.showToast(message: String) = ApiClientFactory.showToast(this, message)
