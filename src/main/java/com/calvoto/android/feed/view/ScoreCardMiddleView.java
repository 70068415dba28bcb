/*
 * Builds the middle section of a feed score card for one Game. initViews inflates a layout with
 * three alternative sub-layouts, binds its views into the fields below, and makes one sub-layout
 * visible: extreme when extremeYn is "Y", mini round when gameMode is 13, normal otherwise. Each
 * show method points ivDifficulty at the icon inside its own sub-layout, so the difficulty switch
 * that runs afterwards paints the section being shown. Tournament and club-battle labels get click
 * handlers that open a page through HybridActivity.
 */
package com.calvoto.android.feed.view;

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

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.profile.model.Game;

public class ScoreCardMiddleView extends LinearLayout {

    @BindView(R.id.layout_normal)
    LinearLayout layoutNormal;

    @BindView(R.id.layout_mini_round)
    LinearLayout layoutMiniRound;

    @BindView(R.id.layout_extreme)
    LinearLayout layoutExtreme;

    //순서대로 초보    난이도, 프로 난이도, 아마추어 난이도, G-Tour 난이도
    private final int rookieLevel = 2;
    /**
     * These are constant variables, which is what lets initViews use them as switch case labels; a
     * difficulty outside 0 to 3 matches no case and leaves the icon as the layout set it.
     */
    private final int proLevel = 1;
    private final int amateurLevel = 0;
    private final int gtourLevel = 3;

    @BindView(R.id.iv_difficulty)
    ImageView ivDifficulty;
    @BindView(R.id.tv_game_mode)
    TextView tvGameMode;

    @BindView(R.id.tv_game_type)
    TextView tvGameType;

    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    //normal end

    //extreme start
    @BindView(R.id.tv_extreme_score)
    TextView tvExtremeScore;

    @BindView(R.id.layout_compet)
    RelativeLayout layoutCompet;
    //extreme end

    //미니라운드 mode
    private final int miniRoundMode = 13;

    @BindView(R.id.tv_par_on)
    TextView tvParOne;

    @BindView(R.id.tv_stroke)
    TextView tvStroke;

    /**
     * No children are built here; the view stays empty until initViews runs.
     */
    public ScoreCardMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showExtremeScore(final Game game) {
        // Re-resolves these four fields inside layoutExtreme, replacing the references bound from
        // the whole tree, so the text and the later difficulty icon land in the extreme section.
        ivDifficulty = layoutExtreme.findViewById(R.id.iv_difficulty);
        tvGameMode = layoutExtreme.findViewById(R.id.tv_game_mode);
        tvGameType = layoutExtreme.findViewById(R.id.tv_game_type);
        ivArrow = layoutExtreme.findViewById(R.id.iv_arrow);

        tvGameMode.setText("Stroke");
        tvGameType.setText(game.gameType);

        if (game.gameType.equalsIgnoreCase("대회")
                || game.gameType.equalsIgnoreCase("투어대회")) {
            // layoutCompet is only ever made visible here; for other game types it keeps the
            // visibility the layout declares.
            layoutCompet.setVisibility(View.VISIBLE);
            tvGameType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HybridActivity.invokeWithBaseUrl(getContext(), "/tournament/#!/tournament/view/" + String.valueOf(game.tournamentMainSeq));
                }
            });
        }

        // Example: hitCount 72 and extremePlaySec 512 give 72 + 5.12 = 77.12, shown with "5"
        // minutes and "12" seconds.
        double totalScore = (Float.valueOf(game.hitCount) + calculateExtremeScore(game.extremePlaySec));
        tvExtremeScore.setText(String.format("점수 : %.2f점 (%d타 + %s분 %s초)",
                totalScore, game.hitCount,
                String.valueOf((game.extremePlaySec / 100)),
                String.valueOf(game.extremePlaySec % 100)));

        layoutExtreme.setVisibility(View.VISIBLE);
    }

    private void showMiniRound(Game game) {
        ivDifficulty = layoutMiniRound.findViewById(R.id.iv_difficulty);
        tvParOne.setText(String.format("Par-on : %d", game.parOnCount));
        tvStroke.setText(String.format("Stroke : %d", game.hitCount));

        LinearLayout layoutMiniGuid = layoutMiniRound.findViewById(R.id.layout_mini_guide);
        layoutMiniGuid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HybridActivity.invokeWithBaseUrl(getContext(), "/scorecard/#!/scorecard/detail/miniguide");
            }
        });

        layoutMiniRound.setVisibility(View.VISIBLE);
    }

    private void showNormalScore(final Game game) {
        // Unlike the extreme path, the mode, type and arrow views are used as bound from the whole
        // inflated tree.
        ivDifficulty = layoutNormal.findViewById(R.id.iv_difficulty);

        tvGameMode.setText("Stroke");
        // gameType, myghostYn and battlezonYn are read with equalsIgnoreCase, so each must be
        // non-null or this throws NullPointerException.
        tvGameType.setText(game.gameType);

        //잔디친구와 대결 에서는 상세보기 삭제.
        if (game.myghostYn.equalsIgnoreCase("Y") || game.battlezonYn.equalsIgnoreCase("Y")) {
            ivArrow.setVisibility(View.GONE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
        }

        if (game.gameType.equalsIgnoreCase("대회")
                || game.gameType.equalsIgnoreCase("투어대회")) {
            tvGameType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HybridActivity.invokeWithBaseUrl(getContext(), "/tournament/#!/tournament/view/" + String.valueOf(game.tournamentMainSeq));
                }
            });
        } else if (game.gameType.equalsIgnoreCase("클럽대전")) {
            tvGameType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HybridActivity.invokeWithBaseUrl(getContext(), "/club/#!/club/battle/view/" + String.valueOf(game.wtrCode));
                }
            });
        }

        layoutNormal.setVisibility(VISIBLE);
    }

    /***
     * 익스트림 모드 소요 시간을 점수로 환산 (앞자리 + 뒤 두 자리 * 0.01)
     * @param sec : 익스트림 모드 소요 시간
     * @return 환산한 점수
     */
    private double calculateExtremeScore(int sec) {
        // sec holds minutes before its last two digits and seconds in them; integer division keeps
        // the minutes, and the seconds are added as hundredths, e.g. 1045 gives 10 + 45 * 0.01 =
        // 10.45.
        return sec / 100 + (sec % 100) * 0.01;
    }

    public void initViews(Feed feedItem) {
        // Inflated with no parent, so the XML root's layout params are not applied; each call
        // inflates and adds a new copy, so calling initViews twice stacks two cards.
        LinearLayout scoreCardView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_scorecard_middle_view, null);

        // Binding must precede the show methods, which read the bound sub-layouts and text views;
        // a missing id makes the binder throw.
        ButterKnife.bind(this, scoreCardView);

        // extremeYn is tested first, so an extreme game is shown as extreme even when its gameMode
        // is 13.
        Game game = feedItem.game;
        //게임 모드에 따른 중간 화면 구성
        if (game.extremeYn.equalsIgnoreCase("Y")) {
            showExtremeScore(game);
        } else if (game.gameMode == miniRoundMode) {
            showMiniRound(game);
        } else {
            showNormalScore(game);
        }

        //게임 난이도
        switch (game.difficulty) {
            // Runs after the show method, so ivDifficulty already points into the visible
            // sub-layout.
            case amateurLevel:
                ivDifficulty.setImageResource(R.drawable.icon_mode_ama);
                break;
            case proLevel:
                ivDifficulty.setImageResource(R.drawable.icon_mode_pro);
                break;
            case rookieLevel:
                ivDifficulty.setImageResource(R.drawable.icon_mode_rookie);
                break;
            case gtourLevel:
                ivDifficulty.setImageResource(R.drawable.icon_mode_gtour);
                break;
        }

        this.addView(scoreCardView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
