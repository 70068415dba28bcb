/*
 * Card for a scorecard attached to a feed post. Construction inflates and binds the layout, and
 * setData fills the thumbnail, score, course name and date from a Game. The score shown depends on
 * the game mode. Tapping the card opens the scorecard detail page through HybridActivity, using
 * the round number read back from the card's tag. The delete icon works only for new feeds.
 */
package com.calvoto.android.feed.view.write;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.DateFormatUtil;

public class FeedWriteScorecardView extends LinearLayout {

    /**
     * The game mode for which the GIR score is shown instead of the hit count.
     */
    private final int gameModeCode = 13;

    @BindView(R.id.layout)
    RelativeLayout contents;
    @BindView(R.id.iv_thumb)
    ImageView ivThumb;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_cc_name)
    TextView tvCCName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_delete)
    ImageView ivDelte;

    public FeedWriteScorecardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_write_scorecard, null);
        addView(rootView);
        ButterKnife.bind(this, rootView);
    }


    public void setData(Game game, boolean isNewFeed, View.OnClickListener onClickListener) {


        if (game.nasmoImageUrl != null && game.nasmoImageUrl.length() > 0) {
            RequestOptions reqOptions = new RequestOptions().placeholder(R.color.color_black).error(R.color.color_black);
            Glide.with(getContext()).load(game.nasmoImageUrl).apply(reqOptions).into(ivThumb);
        } else {
            // Without an image URL the thumbnail is set to black, so no image from an earlier bind
            // remains.
            ivThumb.setImageResource(R.color.color_black);
        }

        // Other modes show hitCount, leaving the score text unchanged when it is negative; mode 13
        // shows girScore only for an 18-hole round and a dash otherwise, so mode 13 with 9 holes
        // shows "-" whatever girScore is.
        if (game.gameMode != gameModeCode) {

            if (game.hitCount > -1) {
                tvScore.setText(String.valueOf(game.hitCount));
            }
        } else {
            if (game.playHoleCount == 18) {
                // -999 marks a GIR score that was not recorded
                if (game.girScore != -999) {
                    tvScore.setText(String.valueOf(game.girScore));
                } else {
                    tvScore.setText("-");
                }
            } else {
                tvScore.setText("-");
            }
        }
        // An empty course name or date leaves the previous text in place rather than hiding the
        // view.
        if (game.ccName != null && game.ccName.length() > 0) {
            tvCCName.setText(game.ccName);
        }
        if (game.roundDate != null && game.roundDate.length() > 0) {
            tvDate.setText(DateFormatUtil.getCommonDateFormat(game.roundDate));
        }
        if (!isNewFeed) {
            ivDelte.setVisibility(GONE);
        } else {
            ivDelte.setOnClickListener(onClickListener);
        }

        // The Game is kept as a tag so the click handler uses the one bound most recently.
        contents.setTag(game);
        contents.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Game game = (Game) v.getTag();
                // For roundNo 42 this passes "/scorecards/#/detail/42" to
                // HybridActivity.invokeWithBaseUrl.
                HybridActivity.invokeWithBaseUrl(getContext(), "/scorecards/#/detail/" + String.valueOf(game.roundNo));
            }
        });
    }
}
