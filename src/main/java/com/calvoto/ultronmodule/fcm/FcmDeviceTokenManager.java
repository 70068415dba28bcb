/*
 * Keeps the latest Firebase Cloud Messaging token in a private preferences file. initDeviceToken
 * registers the notification channel, then asks Firebase for the token asynchronously and passes a
 * successful, non-null result to updateToken. updateToken writes the token only when it differs
 * from the stored value. getLastToken reads that stored value back, or null when none has been
 * written.
 */
package com.calvoto.ultronmodule.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * FCM Device Token을 관리한다.
 */
public class FcmDeviceTokenManager {

    private static final String KEY_DEVICE_TOKEN = "deviceToken";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("fcmDeviceToken", Context.MODE_PRIVATE);
    }

    public static void initDeviceToken(Context context) {
        try {
            // A failure to register the channel is swallowed, so the token request below still
            // runs.
            UltronFirebaseMessagingService.registNotificationChannel(context);
        } catch (Exception e) {
        }
        // The application context is captured for the asynchronous listener, so the callback does
        // not keep the passed context, possibly an Activity, alive.
        final Context applicationContext = context.getApplicationContext();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((Task<String> task) -> {
            // getResult throws if the token task failed, so a failed task is skipped.
            if (!task.isSuccessful()) {
                return;
            }
            final String tokens = task.getResult();
            if (tokens != null) {
                updateToken(applicationContext, tokens);
            }
        });
    }

    /**
     * Returns true when the token differs from the stored one, including when nothing is stored
     * yet (a string never equals null). commit writes synchronously before returning.
     */
    public static boolean updateToken(Context context, @NonNull String tokens) {
        boolean isUpdated = false;

        SharedPreferences pref = getPref(context);
        String lastToken = pref.getString(KEY_DEVICE_TOKEN, null);

        try {
            if(!tokens.equals(lastToken)) {
                isUpdated = true;

                SharedPreferences.Editor edit = pref.edit();
                edit.putString(KEY_DEVICE_TOKEN, tokens);
                edit.commit();
            }
        } catch (Exception e) {}

        return isUpdated;
    }

    public static String getLastToken(Context context) {
        String tokens = null;
        try {
            SharedPreferences pref = getPref(context);
            tokens = pref.getString(KEY_DEVICE_TOKEN, null);
        } catch (Exception e) {
        }

        return tokens;
    }
}
