package com.calvoto.android.common.view;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities: an AppCompat activity with the app theme, tracked by the
 * application's activity stack through the lifecycle callbacks.
 */
public class GActivity extends AppCompatActivity {
}
