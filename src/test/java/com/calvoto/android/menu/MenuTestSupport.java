package com.calvoto.android.menu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvoto.android.ui.golffriend.manager.MyInfoManager;
import com.calvoto.gzauthlib.Auth;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Log-in against the stand-in and waiting on the main looper, for the menu part's tests. */
public final class MenuTestSupport {
    private MenuTestSupport() {
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Signs the member in through gzauthlib, as the log-in screen does. */
    public static void logIn(String id, String password) throws Exception {
        com.calvoto.android.start.AppRunner.deliverRetrofitCallbacksOnMainThread();
        Application app = RuntimeEnvironment.getApplication();
        // an installed app is signed; GZAuthCrypto keys on the signature
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105")};
        // as a new process: no user cached in Auth (it would pass the wait below) nor MyInfoManager (its
        // nickname) from an earlier test
        Auth.mUser = null;
        MyInfoManager.Companion.getInstance(app).removeAllData();
        Object[] failed = new Object[1];
        Auth.authLogin(app, id, password, "device-token", "dotcom", Auth.LIVE,
                (f, message, user, memberResult) -> failed[0] = f);
        await(() -> failed[0] != null);
        assertTrue("log-in failed", Boolean.FALSE.equals(failed[0]));
        // the member's info comes by a second request that the log-in callback does not wait for
        await(() -> Auth.getLoginUserInfo(app).userNo != -1);
    }

    /** The texts of the visible text views under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }
}
