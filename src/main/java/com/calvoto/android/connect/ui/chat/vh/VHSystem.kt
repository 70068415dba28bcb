/*
 * Base for system-message holders; it adds nothing to IVHConnectMessage.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.View

abstract class VHSystem(view: View) : IVHConnectMessage(view) {
}
