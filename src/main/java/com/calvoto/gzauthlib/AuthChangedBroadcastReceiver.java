/*
 * Turns the login and logout broadcasts into calls to the two abstract hooks that a subclass
 * implements.
 */
package com.calvoto.gzauthlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AuthChangedBroadcastReceiver  extends BroadcastReceiver {
    public static final String BROADCAST_ACTION_LOGIN = "com.calvoto.android.gma.LOGIN";
    public static final String BROADCAST_ACTION_LOGOUT = "com.calvoto.android.gma.LOGOUT";

    protected abstract void onAuthLogin();
    protected abstract void onAuthLogout();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison starts from the constant, so a null action is ignored, as is any other
        // action.
        final String action = intent.getAction();
        if (BROADCAST_ACTION_LOGIN.equals(action)) {
            onAuthLogin();
        } else if (BROADCAST_ACTION_LOGOUT.equals(action)) {
            onAuthLogout();
        }
    }
}
