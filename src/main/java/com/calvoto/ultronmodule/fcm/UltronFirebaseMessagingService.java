/*
 * Handles Firebase Cloud Messaging events. A new token triggers an auth info refresh when a
 * session exists, followed by an app-internal ACTION_UPDATE_TOKEN broadcast. Each data message
 * goes through handleMessage to createNorification, which builds a launch PendingIntent carrying
 * the data map as JSON in a custom-scheme URI, optionally downloads a picture named by
 * getImageUrl, and picks a big-text or big-picture style; showNotification then posts the result.
 * On Android O and newer, registNotificationChannel must already have created the channel, or the
 * notification is not shown.
 */
package com.calvoto.ultronmodule.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import androidx.annotation.NonNull;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * FCM 의 수신을 받아 처리하고, 서버에 자동 로그인 수행한다.
 */
public class UltronFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These give the host and the query key of the URI that getTargetPendingIntent puts on the
     * launch intent. For example, data {message=hi} becomes the query data={"message":"hi"},
     * URL-encoded, under the scheme from R.string.CUSTOM_SCHEME.
     */
    public static final String FROM_PUSH_DATA_HOST = "fromPushData";
    public static final String FROM_PUSH_DATA_QUERY_KEY = "data";

    private String getSerializePushData(Map<String, String> data) throws Exception {
        return new JSONObject(data).toString();
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The auth info refresh runs only when a session id is stored; any failure is ignored, so
        // the broadcast below still goes out.
        if(AuthManager.getInstance(this).getAuthInfo() != null && AuthManager.getInstance(this).getAuthInfo().getSessionId() != null) {
            try {
                AuthManager.getInstance(this).authInfo(this);
            } catch (Exception e) {
            }
        }

        Intent intent = new Intent();
        // setPackage limits the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.setAction("ACTION_UPDATE_TOKEN");
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        handleMessage(remoteMessage);
    }

    private void handleMessage(RemoteMessage remoteMessage) {
        // Any exception while building or showing the notification is swallowed, so a malformed
        // message produces no notification and no crash.
        try {
            Map<String, String> data = remoteMessage.getData();
            if(data == null) {
                return;
            }
            showNotification(createNorification(data));
        } catch (Exception e) {
        }
    }

    public static void registNotificationChannel(Context context) throws Exception {

        // Notification channels exist only from API 26; on older versions nothing is registered,
        // and the builder's priority applies instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String channelId = context.getString(R.string.channel_id);
            String channelName = context.getString(R.string.channel_name);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is left as it is, so repeated calls do nothing, and changes to
            // these settings do not reach devices that already have the channel.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(channelId, channelName, importance);
                // Configure the notification channel.
                notificationChannel.enableLights(true);
                // Sets the notification light color for notifications posted to this
                // channel, if the device supports this feature.
                notificationChannel.setLightColor(Color.MAGENTA);
                notificationChannel.enableVibration(true);
                // The first value is the delay before vibrating: wait 800 ms, then vibrate 800 ms.
                notificationChannel.setVibrationPattern(new long[]{800, 800});

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

    }

    protected Notification createNorification(Map<String, String> data) throws Exception {
        PendingIntent pendingIntent = getTargetPendingIntent(data);
        String imageUrl = getImageUrl(data);
        // The picture download blocks until it finishes; onMessageReceived runs off the main
        // thread, which allows this.
        Bitmap imageBitmap = loadPushNotificationBitmap(imageUrl);

        // The message may be null; the title is then the app label with no body text.
        String message = data.get("message");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.channel_id))
                // required
                .setContentTitle(getString(getApplicationInfo().labelRes))
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(getSmallIconResId()) // required
                    .setAutoCancel(true)
                    .setVibrate(new long[]{500,1000})
                    .setPriority(3)// SDK Under 26
                .setContentIntent(pendingIntent);

        // Big-text style is the default, so long messages can expand; a loaded bitmap replaces it
        // with big-picture style, with the message kept as the summary.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        NotificationCompat.Style pushStyle = bigTextStyle;
        if(imageBitmap != null) {
            pushStyle = new NotificationCompat.BigPictureStyle().bigPicture(imageBitmap).setSummaryText(message);
        }

        mBuilder.setStyle(pushStyle);
        return mBuilder.build();
    }

    public int getSmallIconResId() {
        return R.drawable.ico_noti;
    }

    public PendingIntent getTargetPendingIntent(Map<String, String> data) throws Exception {

        // getLaunchIntentForPackage returns null when the app has no launcher activity; setData
        // then throws, and handleMessage drops the notification.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        Uri uri = Uri.parse(getString(R.string.CUSTOM_SCHEME) + "://" + FROM_PUSH_DATA_HOST);
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter(FROM_PUSH_DATA_QUERY_KEY, getSerializePushData(data));
        intent.setData(uriBuilder.build());

        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected String getImageUrl(Map<String, String> data) {
        // Returning null means no picture is loaded; a subclass can override this to take an image
        // URL from the push data.
        return null;
    }

    protected Bitmap loadPushNotificationBitmap(String imageUrl) {

        if(imageUrl == null) {
            return null;
        }
        Bitmap bitmap = null;

        InputStream is = null;
        BufferedInputStream bis = null;
        try {

            URL url = new URL(imageUrl);
            // The connection is wrapped by Firebase Performance Monitoring so the request is
            // recorded; connect and getInputStream then fetch the body.
            URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConn.connect();

            //Getting data in bytes
            is = urlConn.getInputStream();
            bis = new BufferedInputStream(is);
            // decodeStream returns null for data it cannot decode, which leaves the big-text style
            // in place.
            bitmap = BitmapFactory.decodeStream(bis);

            bis.close();
            is.close();
        } catch (Exception ignore) {
        }
        return bitmap;
    }

    protected void showNotification(Notification notification) {
        if (notification != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is always 0, so each new push replaces the one shown before
                // instead of stacking.
                notificationManager.notify(0, notification);
            } catch (Exception e) {
            }
        }
    }

}
