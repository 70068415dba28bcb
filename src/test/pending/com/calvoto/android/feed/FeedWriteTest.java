package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

        // nothing written: posting sends nothing
        root.findViewById(R.id.tv_regist).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runner.settle(500, 3000);
        assertEquals(before, server.list("feedItems").size());

        ((EditText) root.findViewById(R.id.edit_feed)).setText("Sunny round at Seoul Central #golf #sunny");
        runner.step();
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
        assertTrue(runner.runUntil(() -> new RecentItemStore(runner.app, "latesthashtag").getHashTagData().size() == 2, 5000));
    }
}
