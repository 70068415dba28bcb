package com.calvoto.android.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.start.AppRunner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The stand-in back end and golfer1 (userNo 1001, friends 1002, 1004, 1005) signed in. */
public abstract class FeedTestBase {
    protected StandInServer server;
    protected AppRunner runner;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner();
        assertTrue("log-in", runner.login("golfer1", "pass1234"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stored items under a key of the stand-in's data whose field has the value. */
    protected List<JsonObject> stored(String key, String field, int value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.data()) {
            for (JsonElement e : server.list(key)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && o.get(field).getAsInt() == value) out.add(o);
            }
        }
        return out;
    }

    /** Taps a row of the list dialog shown last (CommonListDialog). */
    protected void chooseInListDialog(int position) {
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.common_list_view);
        runner.step();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        runner.step();
    }

    /**
     * A new post of the pictures that a picker hands back (its result: "type" 1, "image_path_list") to
     * the writer's photo button, with the text: the writer uploads each picture, then saves the post.
     * Returns the post kept.
     */
    protected JsonObject postPictures(Intent picked, String text) {
        int count = ((List<?>) picked.getSerializableExtra(FeedWriteActivity.EXTRA_KEY_IMAGE_PATH_LIST)).size();
        int before = server.list("feedItems").size();
        ActivityController<FeedWriteActivity> writer = Robolectric.buildActivity(FeedWriteActivity.class,
                new Intent(runner.app, FeedWriteActivity.class)
                        .putExtra(FeedWriteActivity.EXTRA_KEY_WRITE_TYPE, FeedWriteActivity.WRITE_TYPE_NEW)).setup();
        View root = writer.get().getWindow().getDecorView();
        root.findViewById(R.id.iv_camera).performClick();
        shadowOf(writer.get()).receiveResult(shadowOf(writer.get()).getNextStartedActivity(), Activity.RESULT_OK, picked);
        writer.pause().resume(); // the writer reads the picked files when it shows again
        ((EditText) root.findViewById(R.id.edit_feed)).setText(text);
        // each thumbnail is tagged with the address its upload answered; a second on, the post can be sent
        assertTrue(runner.runUntil(() -> uploaded(root) == count && clockOn(200) && root.findViewById(R.id.tv_regist).isEnabled(), 20000));
        root.findViewById(R.id.tv_regist).performClick();
        clockOn(2000);
        assertTrue(runner.runUntil(() -> server.list("feedItems").size() == before + 1, 10000));
        synchronized (server.data()) {
            return server.list("feedItems").get(before).getAsJsonObject();
        }
    }

    /** Moves the main looper's clock on (the app's delayed steps); true. */
    protected static boolean clockOn(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        return true;
    }

    private int uploaded(View root) {
        int n = 0;
        for (FrameLayout frame : find(root, FrameLayout.class, 0)) {
            if (frame.getTag() instanceof String && ((String) frame.getTag()).startsWith(server.url("/images/upload/"))) n++;
        }
        return n;
    }

    protected static <T extends View> List<T> find(View root, Class<T> type, int id) {
        List<T> out = new ArrayList<>();
        collect(root, type, id, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, int id, List<T> out) {
        if (type.isInstance(v) && (id == 0 || v.getId() == id)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, id, out);
        }
    }
}
