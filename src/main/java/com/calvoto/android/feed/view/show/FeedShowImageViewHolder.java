/*
 * Shows up to five images of a feed and opens them on tap. bind reads the image URLs from the
 * feed's JSON data and fills image1 onward with one URL each. It keeps the feed, the URL list and
 * whether the logged-in user wrote the feed in fields that onClick reads later. For feed type 11 a
 * tap opens the feed's target URL in a browser. Otherwise it opens the photo viewer at the tapped
 * image, allowing download only for the owner.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.PhotoViewActivity;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.gzauthlib.Auth;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedShowImageViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder, View.OnClickListener {
    @BindView(R.id.image1)
    public GImageView image1;

    @BindView(R.id.image2)
    public GImageView image2;

    @BindView(R.id.image3)
    public GImageView image3;

    @BindView(R.id.image4)
    public GImageView image4;

    @BindView(R.id.image5)
    public GImageView image5;

    Feed feed;
    ArrayList<String> imageUrls = null;
    /**
     * Starts false and is recomputed on bind only while a user is logged in.
     */
    boolean isOwner = false;

    public FeedShowImageViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void bind(final Context ctx, Feed f, int position) {
        if(Auth.isLogin(ctx))
            isOwner = (Auth.getLoginUserInfo(ctx).userNo == f.userNo);

        feed = f;
        imageUrls = new ArrayList<String>();
        try {

            JSONObject jData = new JSONObject(f.data);
            JSONArray array = null;
            // A single "image" string becomes a one-element array; otherwise the "images" array is
            // used. A missing "images" key throws JSONException, which is caught below, and no
            // image is shown.
            if(!jData.has("image"))
                array = jData.getJSONArray("images");
            else
            {
                try {
                    array = new JSONArray();
                    array.put(jData.getString("image"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if(array != null)
            {
                for(int i=0; i<array.length(); i++)
                {
                    // Each URL is stored at its array index, so imageUrls keeps the JSON order.
                    imageUrls.add(i, array.getString(i));
                }

                // falls through so every image up to the count is shown
                switch(imageUrls.size())
                {
                    // With 3 URLs, cases 3, 2 and 1 run, showing image3, image2 and image1; more
                    // than five URLs go to default and no image is shown.
                    case 5:
                        image5.setVisibility(View.VISIBLE);
                        image5.loadWithImageUrl(imageUrls.get(4), "none");
                        image5.setOnClickListener(this);
                    case 4:
                        image4.setVisibility(View.VISIBLE);
                        image4.loadWithImageUrl(imageUrls.get(3), "none");
                        image4.setOnClickListener(this);
                    case 3:
                        image3.setVisibility(View.VISIBLE);
                        image3.loadWithImageUrl(imageUrls.get(2), "none");
                        image3.setOnClickListener(this);
                    case 2:
                        image2.setVisibility(View.VISIBLE);
                        image2.loadWithImageUrl(imageUrls.get(1), "none");
                        image2.setOnClickListener(this);
                    case 1:
                        image1.setVisibility(View.VISIBLE);
                        image1.loadWithImageUrl(imageUrls.get(0), "none");
                        image1.setOnClickListener(this);
                        break;
                    default:
                        break;
                }
            }


        } catch (JSONException e) {

        }
    }

    @Override
    public void onClick(View v) {
        if(feed.feedType == 11) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(feed.targetUrl != null && !feed.targetUrl.contains("http")) {
                feed.targetUrl = "http://" + feed.targetUrl;
            }
            intent.setData(Uri.parse(feed.targetUrl));
            v.getContext().startActivity(intent);
        }else {
            // The start index is the position of the tapped view's original URL in imageUrls;
            // indexOf returns -1 if the URL is not there.
            Intent intent = PhotoViewActivity.getInvokeIntent(v.getContext(), imageUrls, imageUrls.indexOf(((GImageView) v).getOrizinImageUrl()));
            if (isOwner)
                intent.putExtra("extra_is_enabled_download", true);
            v.getContext().startActivity(intent);
        }
    }
}
