package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.FeedList;
import com.calvoto.android.feed.model.Score;
import com.calvoto.android.feed.view.ScoreCardView;
import com.calvoto.android.feed.view.fieldnasmo.CommonDialog;
import com.calvoto.android.profile.model.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Views and models of the feed shown on their own: a metaphor score card, the profile dialog, an image's load, a printed list. */
@RunWith(RobolectricTestRunner.class)
public class FeedViewsTest extends FeedTestBase {

    @Test
    public void metaphorCardWithAnUnknownValueShowsEveryHole() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Feed feed = new Feed();
        feed.game = new Game();
        feed.game.gameMode = 13;
        feed.game.scoreList = new ArrayList<>();
        for (int hole = 1; hole <= 9; hole++) {
            Score score = new Score();
            score.holeNo = hole;
            score.basicParCount = 4;
            score.metaphor = hole == 1 ? 4 : 1; // the first hole's value is none the card knows
            feed.game.scoreList.add(score);
        }
        ScoreCardView card = new ScoreCardView(host, null);
        card.setScoreCard(feed);
        // the header and a row for each of the nine holes
        assertEquals(10, ((ViewGroup) card.getChildAt(0)).getChildCount());
        // set again: still the one section
        card.setScoreCard(feed);
        assertEquals(1, card.getChildCount());
    }

    @Test
    public void profileDialogWhosePictureFailsShows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // no picture: the fallback picture is loaded instead
        CommonDialog dialog = new CommonDialog(host).setMessage("Encoding stopped")
                .setProfile(null, server.url("/images/photo/fairway.jpg"));
        dialog.show();
        clockOn(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageLoadTellsItsListenerTheHostScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GImageView image = new GImageView(host);
        host.setContentView(image); // attached, so the load starts at once
        List<Object> started = new ArrayList<>();
        image.loadWithImageUrl(server.url("/images/photo/green.jpg"), GImageView.SCALE_TYPE_CENTER_CROP, started::add);
        assertEquals(List.of(host.getClass().getName()), started);
    }

    @Test
    public void emptyFeedListPrints() {
        assertEquals("[]", new FeedList().toString());
    }
}
