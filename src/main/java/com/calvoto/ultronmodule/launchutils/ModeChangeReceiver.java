/*
 * Activity with no visible work that changes the package target mode and the auth target mode from
 * the "mode" and "auth" query parameters of its data URI. Each value is checked case-insensitively
 * against an allowed list, stored in lower case, and the resulting settings are shown in a toast.
 * Whatever happens, including a missing URI, it finishes and relaunches the app's launcher
 * activity in a new task, so the new modes take effect on the next start.
 */
package com.calvoto.ultronmodule.launchutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.calvoto.ultronmodule.auth.AuthConfig;

public class ModeChangeReceiver extends Activity {

    /**
     * Case-insensitive membership test. A null mode matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    private static boolean isContainMode(String mode, String... contains) {
        for (String contain : contains) {
            if (contain.equalsIgnoreCase(mode)) return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri uri = getIntent().getData();
            // Either parameter may be absent. A null value skips that block, so a URI with only
            // "auth" leaves the package mode untouched.
            String packageMode = uri.getQueryParameter("mode");
            String authMode = uri.getQueryParameter("auth");
            if (packageMode != null) {
                if (isContainMode(packageMode, WebPackageManager.PACKAGE_TARGET_MODE_LIVE,
                                                      WebPackageManager.PACKAGE_TARGET_MODE_CLOSE,
                                                      WebPackageManager.PACKAGE_TARGET_MODE_QA,
                                                      WebPackageManager.PACKAGE_TARGET_MODE_DEV)) {
                    // The value is stored lowercased, so "QA" is saved as "qa", which matches the
                    // constants and the upper-casing used for manifest keys.
                    WebPackageManager.setPackageTargetMode(this, packageMode.toLowerCase());
                } else {
                    Toast.makeText(this, "잘못된 입력값입니다. : mode", Toast.LENGTH_LONG).show();
                }
            }
            if (authMode != null) {
                // The auth check has no "close" entry. A value of "close" is accepted for mode but
                // rejected for auth.
                if (isContainMode(authMode, WebPackageManager.PACKAGE_TARGET_MODE_LIVE,
                                                      WebPackageManager.PACKAGE_TARGET_MODE_QA,
                                                      WebPackageManager.PACKAGE_TARGET_MODE_DEV)) {
                    AuthConfig.setAuthTargetMode(this, authMode.toLowerCase());
                } else {
                    Toast.makeText(this, "잘못된 입력값입니다. : auth", Toast.LENGTH_LONG).show();
                }
            }

            // Reads both settings back from storage, so the toast shows what is actually in effect
            // after any rejected input.
            Toast.makeText(this, "auth : "+AuthConfig.getAuthTargetMode(this)+"\n"+
                            		"package : "+WebPackageManager.getPackageTargetMode(this), Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        } finally {
            // This runs in finally, so a null data URI, which throws inside the try and is
            // swallowed, still ends this activity and restarts the app.
            finish();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }
}
