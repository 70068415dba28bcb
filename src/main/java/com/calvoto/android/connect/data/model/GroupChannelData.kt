/*
 * Wraps one optional notification record that carries a connect number and contents.
 */
package com.calvoto.android.connect.data.model

class GroupChannelData {

    val notification: GCDataNotification? = null
    data class GCDataNotification(
        val type: Int = -1,
        val connect_no: Int,
        val notification_no: Int? = null,
        val contents: String,
        val connect_type: Int? = null,
        val parent_connect_no: Int? = null
    )
}
