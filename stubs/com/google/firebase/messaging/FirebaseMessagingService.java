// Stand-in for the Firebase Messaging SDK's FirebaseMessagingService: a plain Service that receives a
// new token and push messages through onNewToken and onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {}

    public void onMessageReceived(RemoteMessage remoteMessage) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
