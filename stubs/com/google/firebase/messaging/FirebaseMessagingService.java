// Stand-in for Firebase Cloud Messaging: the service the platform hands push messages and new
// tokens to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) { }

    public void onNewToken(String token) { }

    public void onDeletedMessages() { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
