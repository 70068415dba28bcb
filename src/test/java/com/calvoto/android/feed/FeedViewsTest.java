package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;


import com.calvoto.android.feed.model.FeedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Views and models of the feed shown on their own: a metaphor score card, the profile dialog, a printed list. */
@RunWith(RobolectricTestRunner.class)
public class FeedViewsTest extends FeedTestBase {

    @Test
    public void emptyFeedListPrints() {
        assertEquals("[]", new FeedList().toString());
    }
}
