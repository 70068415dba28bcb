/*
 * Robolectric tests in which a picker activity hands back a result intent, and that intent is fed
 * into the scorecard designer or the post writer, after which the test checks what the server
 * stored or what the detail screen shows. The pickFirst helper is shared by both picker flows: it
 * returns the intent that the first row's tap sets. The posting steps record the size of the
 * server's "feedItems" list first, so the new post is the item at that old size once the list
 * grows by one. The picture upload and the clock advance come from the base class's postPictures
 * and clockOn.
 */
package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.component.CoachmarkDialog;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.activity.ScorecardSpecialPreviewActivity;
import com.calvoto.android.feed.activity.NasmoPickerActivity;
import com.calvoto.android.feed.activity.ScoreCardPickerActivity;
import com.calvoto.android.feed.activity.ScorecardSpecialActivity;
import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.profile.model.Game;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

/** A scorecard (plain, then designed and posted) and a nasmo picked for a post, posted and opened; a link posted. */
@RunWith(RobolectricTestRunner.class)
public class AttachTest extends FeedTestBase {

    /**
     * Starts the picker and waits, up to 10 s per stage, until it is on top, then until its list
     * holds exactly count rows. It then taps row 0 and returns the intent the tap left as the
     * activity's result.
     */
    private Intent pickFirst(Class<? extends Activity> picker, int count) {
        runner.start(new Intent(runner.app, picker));
        assertTrue(runner.runUntil(() -> picker.isInstance(runner.top()), 10000));
        Activity activity = runner.top();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 10000));
        // Without this measure and layout the RecyclerView binds no holders, so
        // findViewHolderForAdapterPosition(0) would return null. The 480x800 frame is just large
        // enough to bind the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(runner.runUntil(() -> shadowOf(activity).getResultIntent() != null, 10000));
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void scorecardPlainAndDesigned() {
        // golfer1's two rounds; the first is picked with its details
        Intent result = pickFirst(ScoreCardPickerActivity.class, 2);
        // A scorecard pick carries result_type 3, while the nasmo pick below carries 2.
        assertEquals(3, result.getIntExtra("result_type", 0));
        Game game = (Game) result.getSerializableExtra("extra_scorecard");
        assertEquals("Seoul Central CC", game.ccName);

        // the designed scorecard opens the picker, takes its answer and shows the round over layout 2
        ActivityController<ScorecardSpecialActivity> controller = Robolectric.buildActivity(ScorecardSpecialActivity.class).setup();
        // setup() runs the activity through create, start and resume, and during that it launches
        // the scorecard picker itself, which is caught here as the next started activity.
        ScorecardSpecialActivity special = controller.get();
        Intent picker = shadowOf(special).getNextStartedActivity();
        assertEquals(ScoreCardPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The intent from the first pick is handed back as that picker's answer, so no second
        // picker run is needed.
        shadowOf(special).receiveResult(picker, Activity.RESULT_OK, result);
        // shown again with the round, on a fresh install: the coachmark points at the type and camera buttons
        controller.pause().resume();
        runner.step();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoachmarkDialog && ShadowDialog.getLatestDialog().isShowing());
        special.findViewById(R.id.btnType_2_withCoachmark).performClick();
        // Runs the work queued by the layout-2 tap, so the overlay is filled in before its course
        // name is read.
        runner.step();
        TextView cc = special.findViewById(R.id.overlay).findViewById(R.id.ccName);
        assertEquals("Seoul Central CC", String.valueOf(cc.getText()));

        // confirmed and previewed, its image is posted
        special.getActionViewManager().get(0).performClick();
        // The confirm action starts the preview. The preview's reply echoes back the same image
        // path it was started with, as if the user had accepted it.
        Intent preview = shadowOf(special).getNextStartedActivity();
        shadowOf(special).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra(
                ScorecardSpecialPreviewActivity.EXTRA_KEY_PREVIEW_IMAGE_PATH, preview.getStringExtra(ScorecardSpecialPreviewActivity.EXTRA_KEY_PREVIEW_IMAGE_PATH)));
        // The designer's own result intent is used as the picker result for the writer, so the
        // designed image goes through the same upload-then-save path as a photo.
        JsonObject saved = postPictures(shadowOf(special).getResultIntent(), "My designed card");
        assertEquals(2, saved.get("feedType").getAsInt());
        // The server prefix on the stored image shows that the picture was uploaded before the
        // post was saved.
        assertTrue(saved.get("imageUrl").getAsString().startsWith(server.url("/images/upload/feed/")));
    }

    @Test
    public void nasmoPickedPostedAndOpened() {
        Intent result = pickFirst(NasmoPickerActivity.class, 2);
        assertEquals(2, result.getIntExtra("result_type", 0));
        assertEquals(31L, ((Nasmo) result.getSerializableExtra("extra_nasmo")).nasmoNo);

        // posted with the picked nasmo; it opens as the stand-in's nasmo post (3) does
        int before = server.list("feedItems").size();
        ActivityController<FeedWriteActivity> writer = Robolectric.buildActivity(FeedWriteActivity.class,
                new Intent(runner.app, FeedWriteActivity.class).putExtra(FeedWriteActivity.EXTRA_KEY_WRITE_TYPE, FeedWriteActivity.WRITE_TYPE_NEW)).setup();
        writer.get().findViewById(R.id.iv_nasmo).performClick();
        // The nasmo button's started activity is answered with the pickFirst result, so the writer
        // attaches nasmo 31.
        shadowOf(writer.get()).receiveResult(shadowOf(writer.get()).getNextStartedActivity(), Activity.RESULT_OK, result);
        ((EditText) writer.get().findViewById(R.id.edit_feed)).setText("My drive");
        writer.get().findViewById(R.id.tv_regist).performClick();
        // Advances the main looper by 2 s so that the writer's delayed send actually runs.
        clockOn(2000);
        assertTrue(runner.runUntil(() -> server.list("feedItems").size() == before + 1, 10000));
        int feedNo = server.list("feedItems").get(before).getAsJsonObject().get("feedNo").getAsInt();
        // Each pass opens one post: first the existing post 3, then the new post. Both must show
        // the same first row.
        for (int no : new int[]{3, feedNo}) {
            runner.start(new Intent(runner.app, FeedDetailActivity.class).putExtra(FeedDetailActivity.EXTRA_KEY_FEED_NO, no));
            // Waiting for the matching feed number matters because the previous pass's detail
            // activity can still be on top.
            assertTrue(runner.runUntil(() -> runner.top() instanceof FeedDetailActivity && ((FeedDetailActivity) runner.top()).getIntent()
                    .getIntExtra(FeedDetailActivity.EXTRA_KEY_FEED_NO, 0) == no, 10000));
            RecyclerView list = runner.top().findViewById(R.id.recycler_view);
            // the nasmo row comes first, before the header
            assertTrue(runner.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10000));
            TextView type = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_type);
            assertEquals("일반", String.valueOf(type.getText()));
        }
    }

    @Test
    public void linkWithoutPreviewImageIsPosted() throws Exception {
        // a page of the stand-in with no og:image: its preview answers an empty image
        String url = server.url("/course/notes");
        int before = server.list("feedItems").size();
        ActivityController<FeedWriteActivity> writer = Robolectric.buildActivity(FeedWriteActivity.class,
                new Intent(runner.app, FeedWriteActivity.class).putExtra(FeedWriteActivity.EXTRA_KEY_WRITE_TYPE, FeedWriteActivity.WRITE_TYPE_NEW)).setup();
        EditText text = writer.get().findViewById(R.id.edit_feed);
        text.setText("Course notes " + url);
        // Typing stops before the space, so appending it is what triggers the link-preview
        // request.
        text.getText().append(" "); // a space after the link asks for its preview
        TextView desc = writer.get().findViewById(R.id.tv_web_desc);
        // Waits until the link card is visible, its description holds the no-preview text and the
        // register button is enabled, which means the post can be sent even without an image.
        assertTrue(runner.runUntil(() -> writer.get().findViewById(R.id.view_webfeed).getVisibility() == View.VISIBLE
                && "미리보기가 없습니다.".equals(String.valueOf(desc.getText())) && writer.get().findViewById(R.id.tv_regist).isEnabled(), 10000));
        writer.get().findViewById(R.id.tv_regist).performClick();
        clockOn(2000);
        assertTrue(runner.runUntil(() -> server.list("feedItems").size() == before + 1, 10000));
        JsonObject saved = server.list("feedItems").get(before).getAsJsonObject();
        // The stored targetUrl is URL-encoded, so it is decoded before comparing it with the raw
        // address.
        assertEquals(url, URLDecoder.decode(saved.get("targetUrl").getAsString(), "UTF-8"));
        // With no preview image, the saved post carries no imageUrl field at all.
        assertFalse(saved.has("imageUrl"));
    }
}
