/*
 * Fills one score-card feed row from a Feed: the author's name and avatar, the post text, and
 * like, comment and view counts. It also shows a score, place text, game mode and play date read
 * from the JSON string in feed.data. The constructor binds the annotated views through ButterKnife
 * and keeps the listener, and bind calls the base bind before setting any view. bind also uses the
 * inherited header and action views along with its own. Click handlers read the Feed or user
 * number back from each view's tag, then open ProfileTargetActivity or FeedDetailActivity or
 * report to the listener.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedScoreCardResultViewHolder extends BaseFeedViewHolder
                                           implements FeedShowBinder{
    @BindView(R.id.iv_image)            public GImageView image;
    @BindView(R.id.tv_score)            public TextView tv_score;
    @BindView(R.id.tv_score_description) public TextView tv_score_description;
    @BindView(R.id.tv_date)         public TextView tv_date;
    @BindView(R.id.tv_date_sub)         public TextView tv_date_sub;
    @BindView(R.id.tv_time)             public TextView tv_time;
    @BindView(R.id.layout_contents)     public LinearLayout contents;
    @BindView(R.id.layout_nick)         RelativeLayout layoutNick;
    @BindView(R.id.tv_hitcount)         TextView tvHitCount;
    @BindView(R.id.tv_place)            public TextView tv_place;
    @BindView(R.id.layout_game_mode)    LinearLayout layoutMode;
    @BindView(R.id.tv_game_mode)        TextView tvGameMode;

    /**
     * Receives like and more-button taps; it is set once in the constructor and called by the
     * handlers built in bind.
     */
    private FeedFragment.FeedItemListener listener;

    /**
     * Groups thousands with commas, so 1234567 becomes "1,234,567"; a new DecimalFormat is built
     * on each call.
     */
    private String formatCount(int count){
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(count);
    }

    public FeedScoreCardResultViewHolder(View itemView, FeedFragment.FeedItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }


    @Override
    public void bind(final Context context, final Feed feed, int position) {
        super.bind(context, feed, position);

        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));

        // The book name, when present, takes priority over the nickname; an empty but non-null
        // book name is still shown.
        String userBookName = feed.userBookName;
        if (userBookName != null) {
            tvNick.setText(userBookName);
        }
        else {
            tvNick.setText(feed.userNickName);
        }

        // The user number is stored as the tag so the handler reads it at click time; both the
        // name and the whole nick layout open the same profile.
        tvNick.setTag(feed.userNo);
        tvNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileTargetActivity.Companion.invoke(context, (Integer) view.getTag());
            }
        });
        layoutNick.setTag(feed.userNo);
        layoutNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileTargetActivity.Companion.invoke(context, (Integer) view.getTag());
            }
        });
        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);


        // Text is shown only when non-empty, with web addresses made tappable and hashtags turned
        // into spans; hiding the view otherwise keeps text from a previous bind from showing.
        if (feed.contents!=null && feed.contents.length()>0) {
            tvText.setVisibility(View.VISIBLE);
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(HashTagSpan.getChangeToHashTag(context, feed.contents));
            tvText.setTag(feed);
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Feed feed = (Feed) view.getTag();
                    FeedDetailActivity.invoke(context, feed);
                }
            });
        }else{
            tvText.setVisibility(View.GONE);
        }

        // Any case of "y" marks the like icon selected and every other value clears it, so a
        // reused row never keeps an old state.
        if(feed.likeYn.equalsIgnoreCase("y")){
            ivLike.setSelected(true);
        }else{
            ivLike.setSelected(false);
        }
        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLikeYn(context, (Feed)view.getTag());
                listener.onItemClickLike((Feed)view.getTag());
            }
        });
        tvLikeCount.setText(formatCount(feed.likeCount));

        ivComment.setTag(feed);
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedDetailActivity.invoke(context, (Feed) view.getTag());
            }
        });
        tvCommentCount.setText(formatCount(feed.commentCount));

        // This image is overwritten by the JSON block below, with the "image" URL or the black
        // colour, unless a lookup earlier in that block throws.
        if (feed.imageUrl!=null) {
            image.loadWithImageUrl(feed.imageUrl, "none");
        } else {
            image.setImageResource(R.color.color_black);
        }


        // feed.data is parsed as one JSON object; if parsing or any later lookup throws
        // JSONException, the rest of this block is skipped and its views keep what they held
        // before.
        try {
            JSONObject obj = new JSONObject(feed.data);
            // girScore is checked first, so when both keys exist the GIR label and score win; with
            // neither key the score views are left unchanged.
            if(obj.has("girScore")) {
                tv_score_description.setText(R.string.str_feed_gir_score);
                tv_score.setText(String.valueOf(obj.getString("girScore")));
            } else
            if(obj.has("hitCount")) {
                tv_score_description.setText(R.string.str_feed_score);
                tv_score.setText(String.valueOf(obj.getInt("hitCount")));
            }
            if (obj.has("cc")) {
                tv_place.setText(obj.getString("cc"));
            }
            if (obj.has("image")) {
                image.loadWithImageUrl(obj.getString("image"), "none");
            } else {
                image.setImageResource(R.color.color_black);
            }

            if(obj.has("description")) {
                layoutMode.setVisibility(View.VISIBLE);
                tvGameMode.setText(obj.getString("description"));
            } else {
                layoutMode.setVisibility(View.GONE);
            }
            // A stored 14-digit yyyyMMddHHmmss value is split into a dotted date and an
            // hour:minute time, using the default locale and time zone.
            SimpleDateFormat dayTime = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd");
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            try {
                // A missing "date" key throws JSONException to the outer catch, while an
                // unparsable value only leaves these two views unchanged.
                Date nDate = dayTime.parse(obj.getString("date"));
                tv_date_sub.setText(date.format(nDate));
                tv_time.setText(time.format(nDate));
            }catch (ParseException ex){}
        } catch (JSONException e) {
        }

        // Tapping anywhere in the contents area opens the detail screen, as the comment icon and
        // post text do.
        contents.setTag(feed);
        contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedDetailActivity.invoke(context, (Feed) view.getTag());
            }
        });

        layoutMore.setTag(feed);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickMore((Feed) view.getTag());
            }
        });

        // The view count is shown after a fixed label, with the same comma grouping.
        tvHitCount.setText("조회 "+formatCount(feed.hitCount));
    }
}
