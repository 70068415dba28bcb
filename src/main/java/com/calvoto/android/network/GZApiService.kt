package com.calvoto.android.network

/**
 * The mobile API under the name some screens use for it.
 */
typealias GZApiService = MobileApiService
