/*
 * Tests my-profile settings. The photo test fills the gallery through MediaStoreProvider and
 * answers the pick and crop intents with results. It then waits for the server to record the
 * upload and fetches the image from the URL the app loads it from. The nickname test submits a
 * series of names, reads the toast each one produces, and finally checks that a second change is
 * refused.
 */
package com.calvoto.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.ActionView;
import com.calvoto.android.media.MediaStoreProvider;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import standin.StandInServer;

/** My profile: the photo picked from the album and uploaded, and the nickname checked by the app and by the member service. */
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
        // Clears earlier toasts so that the wait below can only be satisfied by the toast from
        // this submission.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.edit_nickname)).setText(nickname);
        // The first action view is the confirm button, the same one the test checks for being
        // disabled.
        a.getActionViewManager().get(0).performClick();
        MenuTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap at quality 90; only the width and height matter, for the orientation
        // check at the end.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void pickedPhotoIsUploadedAndTheProfileShowsTheMember() throws Exception {
        // the album holds an older tall photo and a newer wide one; the older is picked
        MediaStoreProvider gallery = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // insert assigns ids as the row count plus one, so tall.jpg gets id 1 and wide.jpg gets id
        // 2 and is listed first. Picking id 1 shows the app uses the chosen URI, not the newest
        // photo.
        long older = gallery.add("tall.jpg", "1", jpeg(40, 80));
        gallery.add("wide.jpg", "1", jpeg(80, 40));
        // The storage permissions are granted before the activity is created, so the photo flow
        // does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingMyProfileActivity a = Robolectric.buildActivity(SettingMyProfileActivity.class).setup().get();
        // the id is the log-in's, the nickname comes with the profile's answer
        MenuTestSupport.await(() -> ((TextView) a.findViewById(R.id.tv_user_nickname)).length() > 0);
        assertEquals("golfer1", ((TextView) a.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("Birdie Kim", ((TextView) a.findViewById(R.id.tv_user_nickname)).getText().toString());

        a.findViewById(R.id.layout_edit_photo).performClick();
        MenuTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(a.getString(R.string.choose_from_library), choices.getAdapter().getItem(1));
        // Index 1 is the library choice, as the assertion above confirms; the view argument can be
        // null here.
        choices.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result URI is EXTERNAL_CONTENT_URI with id 1, which the provider resolves to the
        // tall photo.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older)));
        // the crop app writes the cropped photo where it is asked to
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result returns the crop intent's own data URI, so the app reads back from the
        // location it gave the crop step.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(crop.intent.getData()));
        MenuTestSupport.await(() -> server.data().getAsJsonObject("nickImages").has("1001"));
        // the photo comes back from where the app loads it (after a restart too): the JPEG uploaded
        java.net.HttpURLConnection served = (java.net.HttpURLConnection)
                new java.net.URL(NickImageLoader.NickImageUrl.getNickImageUrl(1001, null)).openConnection();
        assertEquals(200, served.getResponseCode());
        byte[] image = served.getInputStream().readAllBytes();
        // The byte count must match the size the server stored, so the image arrived whole.
        assertEquals(server.data().getAsJsonObject("nickImages").getAsJsonObject("1001").get("size").getAsInt(), image.length);
        // The first two bytes, combined as (0xFF << 8) | 0xD8 = 0xFFD8, are the JPEG
        // start-of-image marker.
        assertEquals(0xFFD8, ((image[0] & 0xFF) << 8) | (image[1] & 0xFF));
        Bitmap uploaded = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Only the 40 by 80 source is taller than it is wide, so this tells the picked photo apart
        // from the newer one.
        assertTrue("the older, tall photo", uploaded.getHeight() > uploaded.getWidth());
    }

    @Test
    public void nicknameIsCheckedThenChangedOnceAWeek() throws Exception {
        SettingMyNickNameActivity a = Robolectric.buildActivity(SettingMyNickNameActivity.class).setup().get();
        ActionView confirm = a.getActionViewManager().get(0);
        assertEquals("Birdie Kim", ((EditText) a.findViewById(R.id.edit_nickname)).getText().toString());
        // The field starts with the current nickname, and confirm stays off until the text
        // changes.
        assertFalse("unchanged", confirm.isEnabled());

        // Each submission must produce its own toast. The first two names get the disabled
        // message, blank spaces and a 20-character name get the invalid-parameter message, and
        // ChipIn succeeds.
        assertEquals(a.getString(R.string.str_setting_nickname_disable), toastAfter(a, "a"));
        assertEquals(a.getString(R.string.str_setting_nickname_disable), toastAfter(a, "Par Three"));
        assertEquals(a.getString(R.string.str_nickname_result_message_err_invalid_param), toastAfter(a, "   "));
        assertEquals(a.getString(R.string.str_nickname_result_message_err_invalid_param), toastAfter(a, "LongestDriveOfTheDay"));
        assertEquals(a.getString(R.string.str_nickname_result_message_success), toastAfter(a, "ChipIn"));
        assertTrue(a.isFinishing());
        assertEquals("ChipIn", Auth.getLoginUserInfo(a).nickName);
        assertEquals("ChipIn", server.find("users", "userNo", "1001").get("nickName").getAsString());

        // A new screen after the successful change still gets the once-a-week refusal, so the rule
        // holds beyond the single screen.
        SettingMyNickNameActivity again = Robolectric.buildActivity(SettingMyNickNameActivity.class).setup().get();
        assertEquals(again.getString(R.string.str_nickname_result_message_err_once_week), toastAfter(again, "Putter"));
    }
}
