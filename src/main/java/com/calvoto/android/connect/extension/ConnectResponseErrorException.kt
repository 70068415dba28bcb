package com.calvoto.android.connect.extension

/**
 * A failed Connect request or input check whose message is meant for the user (shown as a toast
 * by the code that catches it).
 */
class ConnectResponseErrorException(message: String?) : Exception(message)
