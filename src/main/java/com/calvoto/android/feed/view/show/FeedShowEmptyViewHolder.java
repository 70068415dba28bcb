/*
 * A row holder that meets the FeedShowBinder contract but whose bind does nothing, so the row
 * shows only what its inflated layout already holds.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.feed.model.Feed;

public class FeedShowEmptyViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder {

    public FeedShowEmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context ctx, Feed feed, int position) {

    }
}
