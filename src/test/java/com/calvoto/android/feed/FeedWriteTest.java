package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.support.database.RecentItemStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 3: a post with text and hashtags is written, kept by the server and its tags kept as recent. */
@RunWith(RobolectricTestRunner.class)
public class FeedWriteTest extends FeedTestBase {

    @Test
    public void writeAPostWithHashtags() {
        int before = server.list("feedItems").size();
        runner.start(new Intent(runner.app, FeedWriteActivity.class)
                .putExtra(FeedWriteActivity.EXTRA_KEY_WRITE_TYPE, FeedWriteActivity.WRITE_TYPE_NEW));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedWriteActivity, 10000));
        View root = runner.top().getWindow().getDecorView();

        // nothing written: the post can't be sent
        assertFalse(root.findViewById(R.id.tv_regist).isEnabled());

        EditText text = root.findViewById(R.id.edit_feed);
        text.setText("Sunny round at Seoul Central #golf #sunny");
        // the tags are coloured once typing pauses (300 ms)
        assertTrue(runner.runUntil(() -> text.getText().getSpans(0, text.length(), ForegroundColorSpan.class).length == 2, 5000));
        root.findViewById(R.id.tv_regist).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(runner.runUntil(() -> server.list("feedItems").size() == before + 1, 10000));
        JsonObject saved = null;
        for (JsonElement e : server.list("feedItems")) {
            if (e.getAsJsonObject().get("contents").getAsString().startsWith("Sunny round")) saved = e.getAsJsonObject();
        }
        assertEquals(1001, saved.get("userNo").getAsInt());
        assertTrue(saved.get("tags").toString().contains("sunny"));
        // the tags are kept as recent hashtags for the next suggestion
        assertTrue(runner.runUntil(() -> recentTags() == 2, 5000));
    }

    private int recentTags() {
        try {
            return new RecentItemStore(runner.app, "latesthashtag").getHashTagData().size();
        } catch (SQLiteException creating) {
            return -1; // the app's thread is making the store's file meanwhile
        }
    }
}
