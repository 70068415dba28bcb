// Stand-in for the Firebase Crashlytics SDK: breadcrumbs, the user id and recorded exceptions go to
// logcat instead of a crash report service.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(@NonNull String message) {
        Log.d(TAG, message);
    }

    public void setUserId(@NonNull String identifier) {
        Log.d(TAG, "userId=" + identifier);
    }
}
