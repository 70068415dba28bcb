/*
 * Contract for filling one feed detail row from a Feed, its Context and list position.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;

import com.calvoto.android.feed.model.Feed;

public interface FeedShowBinder {
    public void bind(Context ctx, Feed feed, int position);
}
