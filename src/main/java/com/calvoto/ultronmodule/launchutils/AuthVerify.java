/*
 * Runs account verification as a launch item. doRun asks AuthManager to verify the stored
 * activity; if that throws QuiescenceAuthException, it asks AuthManager to show the account
 * activation web page instead.
 */
package com.calvoto.ultronmodule.launchutils;

import android.app.Activity;

import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;

public class AuthVerify extends AbsLaunchItemThread {
    Activity activity;

    public AuthVerify(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void doRun() {
        try {
            AuthManager.getInstance(activity).verify(activity);
        } catch (AuthManager.QuiescenceAuthException e) {
            AuthManager.getInstance(activity).showActivateAccountWebpage(activity);
        }
    }
}
