/*
 * Serializable push payload contract that supplies the Uri opened when tapped.
 */
package com.calvoto.android.connect.service.push

import android.content.Context
import android.net.Uri
import java.io.Serializable

open interface IRemoteMessageData : Serializable {
    fun getLaunchUri(context: Context): Uri
}
