/*
 * Forwards to loadBanner and returns its result without any change.
 */
package com.calvoto.android.connect.viewmodel

internal suspend fun ViewModelConnectMain.loadBannerLocked() = loadBanner()
