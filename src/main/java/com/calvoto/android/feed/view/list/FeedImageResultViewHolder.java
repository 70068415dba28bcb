/*
 * Fills one feed row that shows a photo grid: bind first runs the base binding, then writes the
 * author, date, text, like and comment counts and view count into the row, and attaches click
 * handlers. The photo URLs come from the "images" array inside the feed's JSON data string, and
 * the number of photos decides which grid views and container layouts are visible. Every handler
 * reads the Feed back from its view's tag, so each bind must set the tag again for the feed now
 * shown. Like taps go to sendLikeYn and then to the FeedItemListener passed in at construction,
 * and the more button goes to that listener as well.
 */
package com.calvoto.android.feed.view.list;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이미지 결과 피드 ViewHolder
 */
public class FeedImageResultViewHolder extends BaseFeedViewHolder implements FeedShowBinder {
    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;
    /**
     * Shown for two or more photos, together with image2.
     */
    @BindView(R.id.rightLayout)
    LinearLayout rightLayout;
    /**
     * Shown only for four or five photos. image3 and image4 are never shown or hidden on their own
     * by this class; only this layout's visibility is switched when they are loaded.
     */
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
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
    /**
     * Used only when there are exactly three photos, and then holds the third one.
     */
    @BindView(R.id.imageRightBottom)
    public GImageView imageRightBottom;
    @BindView(R.id.layout_contents)
    LinearLayout contents;
    @BindView(R.id.tv_hitcount) TextView tvHitCount;

    /**
     * Receives like and more taps. It must be non-null, because the click handlers call it without
     * a check.
     */
    private FeedFragment.FeedItemListener listener;

    public FeedImageResultViewHolder(View view, FeedFragment.FeedItemListener listener) {
        super(view);
        // Sets the @BindView fields of this class from the row view, so it must run before bind
        // touches any of them.
        ButterKnife.bind(this, view);
        this.listener = listener;
    }

    /**
     * Groups thousands with the default locale's separator, so 12345 becomes "12,345" in an
     * English locale. A new formatter is built on each call.
     */
    private String formatCount(int count) {
        final DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(count);
    }

    @Override
    public void bind(final Context context, Feed feed, int position) {
        super.bind(context, feed, position);

        //닉네임 터치시 프로필로 이동
        tvNick.setTag(feed);
        tvNick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the feed from the tag set during the latest bind, not the one
                        // captured when the listener was made. No profile opens when isMaster() is
                        // true.
                        Feed feed = (Feed) v.getTag();
                        if(!feed.isMaster()) {
                            ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                        }
                    }
                }
        );

        //FEED 작성 날짜
        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));
        //FEED 작성자 닉네임
        String bookNickName = feed.userBookName;
        // A non-null book name is shown even if it is empty, and the account nickname is used only
        // when it is null.
        if(bookNickName != null) {
            tvNick.setText(bookNickName);
        } else {
            tvNick.setText(feed.userNickName);
        }
        //FEED 작성자 프로필 이미지
        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);

        //FEED 내용
        if (feed.contents != null && feed.contents.length() > 0) {
            tvText.setVisibility(View.VISIBLE);
            // The auto-link mask is applied when text is set, so it must come before setText.
            // LinkMovementMethod makes the found URL spans respond to taps.
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(HashTagSpan.getChangeToHashTag(context, feed.contents));
            tvText.setTag(feed);
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Feed feed = (Feed) v.getTag();
                    FeedDetailActivity.invoke(context, feed);
                }
            });
        } else {
            tvText.setVisibility(View.GONE);
        }

        //좋아요
        if (feed.likeYn.equalsIgnoreCase("y")) {
            ivLike.setSelected(true);
        } else {
            ivLike.setSelected(false);
        }
        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendLikeYn runs before the listener is told, and both get the feed from the tag.
                sendLikeYn(context, (Feed) v.getTag());
                listener.onItemClickLike((Feed) v.getTag());
            }
        });
        tvLikeCount.setText(formatCount(feed.likeCount));

        //댓글
        ivComment.setTag(feed);
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed) v.getTag());
            }
        });
        tvCommentCount.setText(formatCount(feed.commentCount));

        //Image
        List<String> photos = new ArrayList<>();
        // Missing or malformed data makes these JSON calls throw. The exception is only logged, so
        // photos keeps whatever was added before the failure, often nothing, and then no grid view
        // is shown.
        try {
            JSONObject objects = new JSONObject(feed.data);
            JSONArray array = objects.getJSONArray("images");
            if(array != null) {
                for(int i = 0; i<array.length(); i++) {
                    // Index i always equals the current list size, so this appends in array order.
                    photos.add(i, array.getString(i));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //이미지 사진 수에 따라 보여주는 방식
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image5.setVisibility(View.GONE);
        imageRightBottom.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        // Cases 5, 4 and 2 have no break and fall through, so each count shows its own views plus
        // those of the smaller cases. Five shows image5, the bottom pair, image2 and image1; four
        // shows the same without image5; two shows image2 and image1; one shows only image1. Three
        // uses its own arrangement, with the third photo in imageRightBottom instead of image3.
        // Zero or more than five photos leaves everything hidden.
        switch(photos.size()) {
            case 3:
                image1.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                imageRightBottom.setVisibility(View.VISIBLE);
                imageRightBottom.loadWithImageUrl(photos.get(2), "fitCenter");
                image1.loadWithImageUrl(photos.get(0), "fitCenter");
                image2.loadWithImageUrl(photos.get(1), "fitCenter");
                break;
            case 5:
                image5.setVisibility(View.VISIBLE);
                image5.loadWithImageUrl(photos.get(4), "fitCenter");
            case 4:
                bottomLayout.setVisibility(View.VISIBLE);
                image4.loadWithImageUrl(photos.get(3), "fitCenter");
                image3.loadWithImageUrl(photos.get(2), "fitCenter");
            case 2:
                rightLayout.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image2.loadWithImageUrl(photos.get(1), "fitCenter");
            case 1:
                image1.setVisibility(View.VISIBLE);
                image1.loadWithImageUrl(photos.get(0), "fitCenter");
                break;
        }

        layoutMore.setTag(feed);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickMore((Feed) v.getTag());
            }
        });

        // Tapping the content container opens the same detail screen as the text and the comment
        // icon.
        contents.setTag(feed);
        contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed) v.getTag());

            }
        });

        // The view count gets the Korean label for views as a prefix, so 1500 shows as "조회 1,500"
        // in an English-format locale.
        tvHitCount.setText("조회 " + formatCount(feed.hitCount));

        // Uses the same rule as the nickname text, so a tap anywhere in the nickname area opens
        // the author's profile unless isMaster() is true.
        layoutNick.setTag(feed);
        layoutNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                if(!feed.isMaster()) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });
    }
}
