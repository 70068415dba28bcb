// Pending: written against the stand-in before its screens compiled (they wait on CalvotoApplication, MainActivity,
// HybridActivity, BaseActivity2, RxApiService); not yet run. Move to src/test/java/com/calvoto/android/menu/ then.
package com.calvoto.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.calvoto.android.R;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.profile.settings.SettingActivity;
import com.calvoto.android.profile.settings.SettingMyProfileActivity;
import com.calvoto.android.profile.settings.SettingOpenInfoActivity;
import com.calvoto.android.profile.settings.SettingPushActivity;
import com.calvoto.android.profile.settings.SettingShakingActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The settings screen's pages, and the push, visibility and shake switches kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        MenuTestSupport.logIn("golfer1", "pass1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.layout_privacy).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(String.valueOf(privacy.getExtras()), String.valueOf(privacy.getExtras()).contains("/support/#/privacy"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.layout_faq).performClick();
        assertTrue(String.valueOf(shadowOf(a).getNextStartedActivity().getExtras()).contains("/support/#/help/list/faq"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.layout_push).performClick();
        assertEquals(SettingPushActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.layout_profile).performClick();
        assertEquals(SettingMyProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
