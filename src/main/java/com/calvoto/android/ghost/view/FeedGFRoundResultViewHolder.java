/*
 * Renders one round-result feed row: the author's name and avatar, the post text with links and
 * hashtags, like and comment counts, an image taken from the feed's JSON data, and a hit count.
 * bind runs for each feed. Each clickable view stores that feed as its tag, and its handler reads
 * the tag back to open the author's profile or the feed detail, or to report like and more taps to
 * the FeedItemListener given at construction.
 */
package com.calvoto.android.ghost.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.list.BaseFeedViewHolder;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.ui.profile.ProfileTargetActivity;
import com.calvoto.gzauthlib.Auth;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedGFRoundResultViewHolder extends BaseFeedViewHolder implements FeedShowBinder {
   

    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;
    @BindView(R.id.layout_contents)
    LinearLayout contents;
    @BindView(R.id.iv_image)
    GImageView image;
    @BindView(R.id.btn_play)
    ImageView ivPlay;
    @BindView(R.id.tv_hitcount)
    TextView tvHitCount;


    private FeedFragment.FeedItemListener listener;

    /**
     * ButterKnife.bind fills the annotated view fields used by bind, so it must run here first;
     * the listener is kept for the like and more taps.
     */
    public FeedGFRoundResultViewHolder(View v, FeedFragment.FeedItemListener listener) {
        super(v);
        ButterKnife.bind(this, v);

        this.listener = listener;
    }


    /**
     * Groups thousands with the default locale's separator, so 1234567 becomes 1,234,567 where
     * that separator is a comma; each call builds a new DecimalFormat.
     */
    private String formatCount(int count) {
        return new DecimalFormat("#,###").format(count);
    }

    @Override
    public void bind(final Context context, Feed feed, int position) {

        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));

        // A book name, when present, is shown instead of the nickname.
        if (feed.userBookName != null) {
            tvNick.setText(feed.userBookName);
        }
        else {
            tvNick.setText(feed.userNickName);
        }
        tvNick.setTag(feed);

        tvNick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Feed feed = (Feed)v.getTag();
                // The tap opens the author's profile only when isMaster() is false; otherwise it
                // does nothing.
                if(!feed.isMaster()) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });

        // The whole nick area gets the same profile tap as the name text.
        layoutNick.setTag(feed);

        layoutNick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Feed feed = (Feed)v.getTag();
                if(!feed.isMaster()) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });

        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);
        // The text view is shown only for non-null, non-empty contents and is hidden otherwise.
        if (feed.contents != null && feed.contents.length() > 0) {
            tvText.setVisibility(View.VISIBLE);
            // The auto-link mask is set before setText because TextView applies it when text is
            // set; the movement method lets those links respond to taps.
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(HashTagSpan.getChangeToHashTag(context, feed.contents));
            tvText.setTag(feed);

            // Tapping the text opens the detail screen for the tagged feed.
            tvText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Feed feed = (Feed)v.getTag();
                    FeedDetailActivity.invoke(context, feed);
                }
            });
        }
        else {
            tvText.setVisibility(View.GONE);
        }

        // likeYn must be non-null; "y" in either case marks the like view selected, and any other
        // value clears it.
        if (feed.likeYn.equalsIgnoreCase("y")) {
            ivLike.setSelected(true);
        }
        else {
            ivLike.setSelected(false);
        }
        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The like request is sent before the listener is told, and both use the feed from
                // the tag.
                sendLikeYn(context, (Feed)v.getTag());
                listener.onItemClickLike((Feed)v.getTag());
            }
        });

        tvLikeCount.setText(formatCount(feed.likeCount));

        ivComment.setTag(feed);
        ivComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed)v.getTag());
            }
        });

        tvCommentCount.setText(formatCount(feed.commentCount));

        // feed.data is parsed as JSON. An image key loads that URL fit-centered, a missing key
        // paints the view black, and a JSONException is swallowed, leaving the image as it was.
        try {
            JSONObject dataJson = new JSONObject(feed.data);

            if (dataJson.has("image")) {
                String imageUrl = dataJson.getString("image");
                image.loadWithImageUrl(imageUrl, "fitCenter");
            }
            else {
                image.setImageResource(R.color.color_black);
            }
        }
        catch (JSONException e) {

        }

        contents.setTag(feed);
        contents.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed)v.getTag());
            }
        });

        // The hit count uses the same thousands grouping after a fixed label.
        tvHitCount.setText("조회 "+formatCount(feed.hitCount));

        // Feeds by other users always show the more menu.
        if ((feed.userNo) != Auth.getLoginUserInfo(context).userNo) {

            layoutMore.setVisibility(View.VISIBLE);
            layoutMore.setTag(feed);
            layoutMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemClickMore((Feed) v.getTag());
                }
            });

        }
        else
        {
            // On the viewer's own feed, nasmoBestYn must be non-null; "Y" in any case hides the
            // more menu, and any other value shows it with the same handler.
            if(feed.nasmoBestYn.equalsIgnoreCase("Y")) {
                layoutMore.setVisibility(View.GONE);
            } else {
                layoutMore.setVisibility(View.VISIBLE);
                layoutMore.setTag(feed);
                layoutMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onItemClickMore((Feed) v.getTag());
                    }
                });
            }
        }
    }
}
