/*
 * A score card header that shows a feed's image, the score, the shop, the round date and the
 * course name, and plays the game's video when one exists. initViews inflates and binds a detached
 * layout, fills it from feed and feed.game, then adds it as a child, so each call appends another
 * copy.
 */
package com.calvoto.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.manager.NasmoPlayerManager;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.DateFormatUtil;

public class ScoreCardCommonHeaderView extends LinearLayout {

    private final int gameModeCard = 13; // game mode of card play
    @BindView(R.id.iv_image)
    GImageView ivImage;
    @BindView(R.id.tv_hitcount)
    TextView tvHitCount;
    @BindView(R.id.layout_play_nasmo)
    RelativeLayout layoutPlayNasmo;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.tv_date)
    TextView tvDate;

    public ScoreCardCommonHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews(Feed feed)
    {
        LinearLayout rootView = (LinearLayout)LayoutInflater.from(getContext())
                .inflate(R.layout.layout_scorecard_common_view, null);
        ButterKnife.bind(this, rootView);

        Game game = feed.game;

        // Black placeholder and error images mean a missing or failed URL still shows a black box,
        // since the load is skipped for null or empty URLs.
        ivImage.setPlaceHolderImage(R.color.color_black);
        ivImage.setErrorImage(R.color.color_black);
        if(feed.imageUrl != null && feed.imageUrl.length() > 0)
            ivImage.loadWithImageUrl(feed.imageUrl);

        //card 18홀 일 경우에만 card 점수노출
        if(game.gameMode == gameModeCard)
        {
            // In card mode the count shows girScore only for 18 holes, with -999 meaning no score;
            // e.g. 9 holes or girScore -999 gives a dash, while other modes always show hitCount.
            if(game.playHoleCount == 18) {
                if (game.girScore != -999) {
                    tvHitCount.setText(String.valueOf(game.girScore));
                } else
                    tvHitCount.setText("-");
            }
            else
                tvHitCount.setText("-");
        }
        else
            tvHitCount.setText(String.valueOf(game.hitCount));

        String nasmoMovieUrl = feed.game.nasmoMovieUrl;
        // The listener is attached only when a video URL exists; the feed is stored in the tag and
        // read back on tap.
        if(nasmoMovieUrl != null && nasmoMovieUrl.length() > 0) {
            layoutPlayNasmo.setTag(feed);
            layoutPlayNasmo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Feed clickedFeed = (Feed)view.getTag();
                    NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(getContext(), clickedFeed.game.nasmoMovieUrl);
                }
            });
        }

        // Null or empty shop, date and course values leave the layout's default text.
        if(game.shopName != null && game.shopName.length() > 0)
            tvShop.setText(game.shopName);

        if(game.roundDate != null && game.roundDate.length() > 0)
            tvDate.setText(DateFormatUtil.getCommonDateFormat(game.roundDate));

        if(game.ccName != null && game.ccName.length() > 0)
            tvLocation.setText(game.ccName);


        addView(rootView);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
