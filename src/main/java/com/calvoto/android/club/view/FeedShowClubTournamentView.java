/*
 * RecyclerView holder for a club tournament feed item. bind loads the feed's image and makes the
 * content area open the feed's target URL in HybridActivity, using the context passed to that
 * bind.
 */
package com.calvoto.android.club.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.hybrid.HybridActivity;

public class FeedShowClubTournamentView extends RecyclerView.ViewHolder implements FeedShowBinder {

    @BindView(R.id.image)
    GImageView image;

    @BindView(R.id.layout_contents)
    RelativeLayout mLayoutContents;

    public FeedShowClubTournamentView(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void bind(final Context context, Feed feed, int position) {

        // A null imageUrl skips loading, so a recycled holder keeps the image from its previous
        // item.
        if(feed.imageUrl != null){
            image.loadWithImageUrl(feed.imageUrl, "none");
        }

        // The URL is stored in the view's tag and read back at click time. The click therefore
        // opens the target of the most recent bind; a null targetUrl reaches invokeWithBaseUrl as
        // null.
        mLayoutContents.setTag(feed.targetUrl);
        mLayoutContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                HybridActivity.invokeWithBaseUrl(context,(String)tag);
            }
        });
    }
}
