package com.calvoto.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.ActionView;
import com.calvoto.android.profile.settings.SettingMyNickNameActivity;
import com.calvoto.android.profile.settings.SettingMyProfileActivity;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.gzauthlib.Auth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** My profile: the photo upload, and the nickname checked by the app and by the member service. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest {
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

    private String toastAfter(SettingMyNickNameActivity a, String nickname) throws InterruptedException {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.edit_nickname)).setText(nickname);
        a.getActionViewManager().get(0).performClick();
        MenuTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void photoIsUploadedAndTheProfileShowsTheMember() throws Exception {
        SettingMyProfileActivity a = Robolectric.buildActivity(SettingMyProfileActivity.class).setup().get();
        MenuTestSupport.await(() -> "golfer1".equals(((TextView) a.findViewById(R.id.tv_user_id)).getText().toString()));
        assertEquals("Birdie Kim", ((TextView) a.findViewById(R.id.tv_user_nickname)).getText().toString());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        a.findViewById(R.id.layout_edit_photo).performClick();
        a.onChoosePicture(bitmap, photo);
        MenuTestSupport.await(() -> server.data().getAsJsonObject("nickImages").has("1001"));
        // the photo comes back from where the app loads it (after a restart too): the JPEG uploaded
        java.net.HttpURLConnection served = (java.net.HttpURLConnection)
                new java.net.URL(NickImageLoader.NickImageUrl.getNickImageUrl(1001, null)).openConnection();
        assertEquals(200, served.getResponseCode());
        byte[] image = served.getInputStream().readAllBytes();
        assertEquals(server.data().getAsJsonObject("nickImages").getAsJsonObject("1001").get("size").getAsInt(), image.length);
        assertEquals(0xFFD8, ((image[0] & 0xFF) << 8) | (image[1] & 0xFF));
    }

    @Test
    public void nicknameIsCheckedThenChangedOnceAWeek() throws Exception {
        SettingMyNickNameActivity a = Robolectric.buildActivity(SettingMyNickNameActivity.class).setup().get();
        ActionView confirm = a.getActionViewManager().get(0);
        assertEquals("Birdie Kim", ((EditText) a.findViewById(R.id.edit_nickname)).getText().toString());
        assertFalse("unchanged", confirm.isEnabled());

        assertEquals(a.getString(R.string.str_setting_nickname_disable), toastAfter(a, "a"));
        assertEquals(a.getString(R.string.str_setting_nickname_disable), toastAfter(a, "Par Three"));
        assertEquals(a.getString(R.string.str_nickname_result_message_err_invalid_param), toastAfter(a, "   "));
        assertEquals(a.getString(R.string.str_nickname_result_message_err_invalid_param), toastAfter(a, "LongestDriveOfTheDay"));
        assertEquals(a.getString(R.string.str_nickname_result_message_success), toastAfter(a, "ChipIn"));
        assertTrue(a.isFinishing());
        assertEquals("ChipIn", Auth.getLoginUserInfo(a).nickName);
        assertEquals("ChipIn", server.find("users", "userNo", "1001").get("nickName").getAsString());

        SettingMyNickNameActivity again = Robolectric.buildActivity(SettingMyNickNameActivity.class).setup().get();
        assertEquals(again.getString(R.string.str_nickname_result_message_err_once_week), toastAfter(again, "Putter"));
    }
}
