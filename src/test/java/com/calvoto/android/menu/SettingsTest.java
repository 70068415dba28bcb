/*
 * Runs the settings screens under Robolectric against a server started for each test, signed in as
 * golfer1. One test clicks rows on the main settings page and checks each intent it starts: a
 * HybridActivity whose extras carry a support URL, or a native settings page. The other flips
 * switches on the push, shake and visibility pages. It waits until the server's configs entry for
 * user 1001 and the default SharedPreferences both show each change. Then it clears the
 * preferences and reopens the pages, so the switch states can only come from the server.
 */
package com.calvoto.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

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
    /**
     * A new server is started in setUp and stopped in tearDown, so no test sees another test's
     * config writes.
     */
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

    /**
     * Returns user 1001's config object from the server data, or an empty object before anything
     * was saved, so the has checks in the awaits stay false instead of failing on null.
     */
    private JsonObject configs() {
        JsonObject all = server.data().getAsJsonObject("configs");
        return all.has("1001") ? all.getAsJsonObject("1001") : new JsonObject();
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs pending main-looper work before each click, so the page has finished setting up and
        // the previous start is recorded; getNextStartedActivity then takes one started intent at
        // a time.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.layout_privacy).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), privacy.getComponent().getClassName());
        // The extras' string form is also the failure message, so a wrong URL shows the whole
        // bundle.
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

    /** Opens the screen and waits for the config answer, which it keeps under the preference key. */
    private <T extends Activity> T open(Class<T> screen, String key) throws InterruptedException {
        T a = Robolectric.buildActivity(screen).setup().get();
        // MenuTestSupport.await polls until the key appears in the default preferences, which
        // marks the config answer as applied; a null key makes the condition true at once, as used
        // for the visibility page.
        MenuTestSupport.await(() -> key == null || PreferenceManager.getDefaultSharedPreferences(a).contains(key));
        return a;
    }

    @Test
    public void switchesAreKeptOnTheServerAndReadBackAfterARestart() throws Exception {
        // nothing stored yet: the app's defaults (Config) hold, like on, benefit and shake off
        SettingPushActivity push = open(SettingPushActivity.class, "pref_like");
        assertTrue(((SwitchCompat) push.findViewById(R.id.sw_like)).isChecked());
        push.findViewById(R.id.sw_like).performClick();
        push.findViewById(R.id.sw_benefit).performClick();
        // The default true in getBoolean keeps this wait pending while pref_like is still absent,
        // and it ends only once the key is stored as false and both server fields exist.
        MenuTestSupport.await(() -> configs().has("likeNotice") && configs().has("eventNotice")
                && !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("pref_like", true));
        // Like went from on to off and is stored as 0; benefit went from off to on and is stored
        // as 1.
        assertEquals(0, configs().get("likeNotice").getAsInt());
        assertEquals(1, configs().get("eventNotice").getAsInt());
        // The toast is awaited on its own after the server write; endsWith allows text before the
        // agree message.
        MenuTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(push.getString(R.string.str_push_benefit_toast_agree)));

        SettingShakingActivity shake = open(SettingShakingActivity.class, "pref_shaking");
        // Shake starts off and one click turns it on; the default false in the wait below keeps it
        // pending until pref_shaking is written as true.
        assertFalse(((SwitchCompat) shake.findViewById(R.id.setting_shaking_sw)).isChecked());
        shake.findViewById(R.id.setting_shaking_sw).performClick();
        MenuTestSupport.await(() -> configs().has("shakeType")
                && PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("pref_shaking", false));

        SettingOpenInfoActivity open = open(SettingOpenInfoActivity.class, null);
        open.findViewById(R.id.sw_ranking).performClick();
        // Only the presence of rankingPublic is checked, not its value.
        MenuTestSupport.await(() -> configs().has("rankingPublic"));

        // a restart on a new phone: nothing kept locally, the switches come from the server
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // The preferences were just cleared, so pref_like can reappear only from the server's
        // answer.
        push = open(SettingPushActivity.class, "pref_like");
        // Like stays off and benefit on from the first half; comment was never clicked, so it must
        // come back checked.
        assertFalse(((SwitchCompat) push.findViewById(R.id.sw_like)).isChecked());
        assertTrue(((SwitchCompat) push.findViewById(R.id.sw_benefit)).isChecked());
        assertTrue(((SwitchCompat) push.findViewById(R.id.sw_comment)).isChecked());
        assertTrue(((SwitchCompat) open(SettingShakingActivity.class, "pref_shaking").findViewById(R.id.setting_shaking_sw)).isChecked());
    }
}
