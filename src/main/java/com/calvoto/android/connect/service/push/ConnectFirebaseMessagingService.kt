/*
 * Firebase messaging service that forwards each received message and each new token to
 * ConnectPushDelegate after the base class has handled it.
 */
package com.calvoto.android.connect.service.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class ConnectFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        ConnectPushDelegate.onMessageReceived(this, remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        ConnectPushDelegate.onNewToken(token)
    }
}
