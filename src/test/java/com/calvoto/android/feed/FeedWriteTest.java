/*
 * Drives the post-writing screen against the test server through the runner of FeedTestBase. It
 * covers a text post whose hashtags are coloured, saved and kept as recent, and a two-photo post
 * whose stored image addresses are fetched back and then shown in the post's detail. It also
 * checks that a hashtag suggestion is taken in at the end and in the middle of the text. Two
 * adapter tests share deleteTheThirdOfFive, which counts the change notices an adapter sends so
 * the row count the list was told can be compared with getItemCount. recentTags reads the
 * recent-hashtag store and returns -1 while that store is still being created.
 */
package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.adapter.FeedWriteImageTempAdapter;
import com.calvoto.android.feed.adapter.SelectedImageAdapter;
import com.calvoto.android.support.database.RecentItemStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A post with text and hashtags is written, kept by the server and its tags kept as recent; a post of photos. */
@RunWith(RobolectricTestRunner.class)
public class FeedWriteTest extends FeedTestBase {

    @Test
    public void writeAPostWithHashtags() {
        // The count is taken first because the server already holds fixture posts; the later wait
        // expects exactly one more, so a double send would leave the count at before + 2 and time
        // out.
        int before = server.list("feedItems").size();
        runner.start(new Intent(runner.app, FeedWriteActivity.class)
                .putExtra(FeedWriteActivity.EXTRA_KEY_WRITE_TYPE, FeedWriteActivity.WRITE_TYPE_NEW));
        // The activity is started through the runner, so its views can only be read once it has
        // reached the top.
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedWriteActivity, 10000));
        View root = runner.top().getWindow().getDecorView();

        // nothing written: the post can't be sent
        assertFalse(root.findViewById(R.id.tv_regist).isEnabled());

        EditText text = root.findViewById(R.id.edit_feed);
        // Setting the whole text at once still goes through the screen's text watcher; the text
        // holds two tags, so two coloured spans are awaited before sending.
        text.setText("Sunny round at Seoul Central #golf #sunny");
        // the tags are coloured once typing pauses (300 ms)
        assertTrue(runner.runUntil(() -> text.getText().getSpans(0, text.length(), ForegroundColorSpan.class).length == 2, 5000));
        // The send is clicked only after the spans appear, so the tags have already been picked
        // out of the text.
        root.findViewById(R.id.tv_regist).performClick();
        // The main looper is moved on two seconds so any work the click posted with a delay runs
        // before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(runner.runUntil(() -> server.list("feedItems").size() == before + 1, 10000));
        JsonObject saved = null;
        // The saved post is found by its text rather than by position, since the server's order is
        // not relied on; if nothing matches, saved stays null and the next line fails with a
        // NullPointerException.
        for (JsonElement e : server.list("feedItems")) {
            if (e.getAsJsonObject().get("contents").getAsString().startsWith("Sunny round")) saved = e.getAsJsonObject();
        }
        // 1001 is the signed-in golfer of the fixtures, so the post is recorded under the current
        // user.
        assertEquals(1001, saved.get("userNo").getAsInt());
        // The tags are checked as JSON text, so the word passes whether they are stored as strings
        // or as objects.
        assertTrue(saved.get("tags").toString().contains("sunny"));
        // the tags are kept as recent hashtags for the next suggestion
        assertTrue(runner.runUntil(() -> recentTags() == 2, 5000));
    }

    @Test
    public void postWithTwoPhotosShowsBoth() throws Exception {
        // Each photo is copied from the server into the app's cache directory, so the screen gets
        // file Uris, as a gallery pick would, and not network addresses.
        ArrayList<Uri> photos = new ArrayList<>();
        for (String name : new String[]{"fairway", "green"}) {
            File file = new File(runner.app.getCacheDir(), name + ".jpg");
            try (InputStream in = new URL(server.url("/images/photo/" + name + ".jpg")).openStream()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
            photos.add(Uri.fromFile(file));
        }
        // postPictures starts the write screen with these extras and this text and returns the
        // stored post; EXTRA_KEY_TYPE 1 with an image list asks for a photo post.
        JsonObject saved = postPictures(new Intent().putExtra(FeedWriteActivity.EXTRA_KEY_TYPE, 1)
                .putExtra(FeedWriteActivity.EXTRA_KEY_IMAGE_PATH_LIST, photos), "Two views of the 9th");
        // The stored feedType is 2, not the 1 given in the extra, so the type the screen sends
        // differs from the extra's value.
        assertEquals(2, saved.get("feedType").getAsInt());
        // data is a JSON string held inside the JSON item, so it is parsed a second time to reach
        // the images array.
        JsonObject data = com.google.gson.JsonParser.parseString(saved.get("data").getAsString()).getAsJsonObject();
        assertEquals(2, data.getAsJsonArray("images").size());
        // Each kept address is fetched back: a 200 with image/jpeg shows the upload was served as
        // a picture, not merely that an address was recorded.
        for (JsonElement image : data.getAsJsonArray("images")) {
            HttpURLConnection served = (HttpURLConnection) new URL(image.getAsString()).openConnection();
            assertEquals(200, served.getResponseCode());
            assertEquals("image/jpeg", served.getContentType());
        }

        // the post shows both pictures, from the addresses kept
        runner.start(new Intent(runner.app, FeedDetailActivity.class).putExtra(FeedDetailActivity.EXTRA_KEY_FEED_NO, saved.get("feedNo").getAsInt()));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedDetailActivity, 10000));
        View root = runner.top().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // At least three rows are awaited, so the content row at position 1 is present after the
        // header.
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3, 10000));
        // its content row (the header comes first)
        RecyclerView.Adapter adapter = list.getAdapter();
        // The row is created and bound through the adapter by hand rather than taken from the
        // laid-out list, so its views exist even if position 1 were off screen.
        RecyclerView.ViewHolder content = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(content, 1);
        View row = content.itemView;
        // The first and second image views get the first and second stored addresses, so the order
        // on screen follows the order in the stored array.
        assertEquals(data.getAsJsonArray("images").get(0).getAsString(), find(row, GImageView.class, R.id.image1).get(0).getOrizinImageUrl());
        assertEquals(data.getAsJsonArray("images").get(1).getAsString(), find(row, GImageView.class, R.id.image2).get(0).getOrizinImageUrl());
        assertEquals(View.VISIBLE, find(row, GImageView.class, R.id.image2).get(0).getVisibility());
        // and no empty slot under them; on screen the header leaves room for the pictures' row
        for (int empty : new int[]{R.id.image3, R.id.image4, R.id.image5}) {
            // With two images, slots 3 to 5 are GONE and not merely INVISIBLE, so they take no
            // room under the pictures.
            assertEquals(View.GONE, find(row, GImageView.class, empty).get(0).getVisibility());
        }
        // The second child's top must lie inside the list's height, so the header alone does not
        // fill the screen.
        assertTrue(runner.runUntil(() -> list.getChildCount() > 1 && list.getChildAt(1).getTop() < list.getHeight(), 5000));
    }

    @Test
    public void hashtagSuggestionIsTakenIntoTheText() {
        runner.start(new Intent(runner.app, FeedWriteActivity.class)
                .putExtra(FeedWriteActivity.EXTRA_KEY_WRITE_TYPE, FeedWriteActivity.WRITE_TYPE_NEW));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedWriteActivity, 10000));
        View root = runner.top().getWindow().getDecorView();
        EditText text = root.findViewById(R.id.edit_feed);
        // The prefix is set first and the tag inserted at the cursor, so the watcher sees an
        // insertion that ends in a partial tag, as typing would give.
        text.setText("Round ");
        text.setSelection(text.length());
        text.getText().insert(text.length(), "#gol");
        // typing pauses: the stand-in's tags holding "gol" are suggested, "golf" (2 posts) first
        ListView list = root.findViewById(R.id.feed_write_listview_autocomplete);
        // The suggestions fill in only after the typing pause, so the wait polls for a non-empty
        // adapter.
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        // getView builds row 0 outside the list; a click on its item layout is what takes the
        // suggestion.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.feedwrite_autohash_item_layout).performClick();
        // startsWith leaves room for a space or anything else the screen puts after the chosen
        // tag.
        assertTrue(text.getText().toString().startsWith("Round #golf"));
    }

    @Test
    public void hashtagChosenMidTextKeepsTheTextAfterIt() {
        runner.start(new Intent(runner.app, FeedWriteActivity.class)
                .putExtra(FeedWriteActivity.EXTRA_KEY_WRITE_TYPE, FeedWriteActivity.WRITE_TYPE_NEW));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedWriteActivity, 10000));
        View root = runner.top().getWindow().getDecorView();
        EditText text = root.findViewById(R.id.edit_feed);
        // a tag typed between two words: the words after it stay whole once a suggestion is taken
        text.setText("Round  with Kim");
        text.setSelection(6);
        text.getText().insert(6, "#gol");
        ListView list = root.findViewById(R.id.feed_write_listview_autocomplete);
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.feedwrite_autohash_item_layout).performClick();
        assertEquals("Round #golf with Kim", text.getText().toString());
    }

    @Test
    public void deletingOneOfFivePicturesBringsBackTheAddCell() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> images = new ArrayList<>();
        for (int n = 1; n <= 5; n++) images.add(server.url("/images/photo/p" + n + ".jpg"));
        // The same helper runs against both image adapters; the empty callback is enough because
        // only the list and the backing list are checked, and the backing list is passed so its
        // shrinking from 5 to 4 can be seen.
        deleteTheThirdOfFive(host, new FeedWriteImageTempAdapter(host, images, name -> { }), images);
    }

    @Test
    public void deletingOneOfFiveSelectedImagesBringsBackTheAddCell() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> images = new ArrayList<>();
        // SelectedImageAdapter takes Uris, so the same five addresses are parsed instead of passed
        // as strings.
        for (int n = 1; n <= 5; n++) images.add(Uri.parse(server.url("/images/photo/p" + n + ".jpg")));
        deleteTheThirdOfFive(host, new SelectedImageAdapter(host, images, () -> { }), images);
    }

    /** Five pictures in a list, the third deleted: four pictures and the add cell at the end. */
    private static void deleteTheThirdOfFive(Activity host, RecyclerView.Adapter<?> adapter, List<?> images) {
        // the rows the list is told of follow the adapter's count
        int[] told = {adapter.getItemCount()};
        // The running count follows the notices alone: deleting one of five and bringing back the
        // add cell should send one removal and one insertion, 5 - 1 + 1 = 5, which must equal
        // getItemCount.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) { told[0] -= count; }

            @Override
            public void onItemRangeInserted(int start, int count) { told[0] += count; }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // A horizontal list 1000 by 300 lays out all five cells at once, so
        // findViewHolderForAdapterPosition finds each of them.
        host.setContentView(list, new android.view.ViewGroup.LayoutParams(1000, 300)); // room for the five rows
        // Time is moved on before counting children, so the posted layout pass has run.
        clockOn(500);
        // Five children for five pictures means the add cell is not shown while the list is full.
        assertEquals(5, list.getChildCount());
        // Position 2 is the third picture.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_delete).performClick();
        clockOn(1000);
        assertEquals(4, images.size());
        // The notices must add up to the adapter's count; when they do not, RecyclerView throws an
        // inconsistency error on a later layout.
        assertEquals(adapter.getItemCount(), told[0]);
        // Position 4, the last of five rows after the delete, is the add cell brought back.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.layout_add_image).getVisibility());
    }

    private int recentTags() {
        try {
            return new RecentItemStore(runner.app, "latesthashtag").getHashTagData().size();
        } catch (SQLiteException creating) {
            // Returned to a runUntil poll, -1 never equals the expected count, so a read that
            // races the store's creation just waits for the next poll.
            return -1; // the app's thread is making the store's file meanwhile
        }
    }
}
