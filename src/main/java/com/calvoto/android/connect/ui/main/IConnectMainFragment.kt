/*
 * Contract for main-screen fragments that can scroll their content to the top.
 */
package com.calvoto.android.connect.ui.main

interface IConnectMainFragment {
    fun doScrollToTop()
}
