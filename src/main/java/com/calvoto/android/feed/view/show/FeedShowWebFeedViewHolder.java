/*
 * Shows a shared web link as an image with a description. Tapping the row opens the decoded target
 * address in whatever activity handles a view intent. The placeholder image is set once per
 * holder. Each bind records whether the logged-in user owns the feed, then fills the image, the
 * tap handler and the text only for the values that are present.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.gzauthlib.Auth;

import java.net.URLDecoder;

public class FeedShowWebFeedViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder {
    @BindView(R.id.layout)
    LinearLayout layout;

    @BindView(R.id.iv_image)
    GImageView iv_linkImage;

    @BindView(R.id.tv_desc)
    TextView tv_desc;

    /**
     * Updated only while a user is logged in; when no one is logged in, a recycled holder keeps
     * the value from its previous bind.
     */
    boolean isOwnFeed = false;

    public FeedShowWebFeedViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Set once in the constructor, so every later image load starts from the same placeholder.
        iv_linkImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
    }

    @Override
    public void bind(final Context context, final Feed feed, int position) {
        if (Auth.isLogin(context)) {
            isOwnFeed = Auth.getLoginUserInfo(context).userNo == feed.userNo;
        }
        // With no imageUrl, neither the image nor the row's click listener is touched in this
        // bind.
        if (feed.imageUrl != null) {
            iv_linkImage.loadWithImageUrl(feed.imageUrl, "centerCrop");
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The stored feed.targetUrl stays encoded, so every tap decodes it once.
                        String targetUrl = URLDecoder.decode(feed.targetUrl, "UTF-8");
                        if (!targetUrl.contains( "http" )) {
                            targetUrl = "http://" + targetUrl;
                        }
                        intent.setData(Uri.parse(targetUrl) );

                        context.startActivity(intent);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
        // A null description leaves tv_desc with whatever text it already had.
        if (feed.description != null) {
            tv_desc.setText(feed.description);
        }
    }
}
