/*
 * Shows the linear score card list. Entries whose type equals LIST_HEADER become year headers, and
 * all other entries become round rows. View types are the layout resource ids themselves, so
 * onCreateViewHolder inflates viewType directly and picks the holder by comparing it with the
 * header layout. A round row is filled only when roundDate is non-empty; otherwise every field it
 * shows is blanked and its click handler removed. The list belongs to the caller, which appends to
 * it and calls addDataSet, while clear() empties that same list.
 */
package com.calvoto.android.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreCardListAdapter extends RecyclerView.Adapter {
    private final int TYPE_NONE = 0;
    private final int TYPE_HEADER = 1;
    private final int TYPE_ITEM = 2;
    private final int TYPE_EXTRA = 3;
    /**
     * A gameMode of this value is labelled as a mini round and shows GIR points instead of the hit
     * count.
     */
    private final int MODE_MINI_ROUND = 13;
    private Context context;
    private List<Game> games = new ArrayList<>();

    /**
     * 리스트 연도(year) 타입
     **/
    public static final int LIST_HEADER = 1;
    /**
     * 리스트 아이템 타입
     **/
    public static final int LIST_ITEM = 2;

    public ScoreCardListAdapter (Context context, List<Game> games) {
        this.context = context;
        this.games = new ArrayList<Game>();
        // After this line the adapter holds the caller's own list, so clear() empties that list
        // for the caller as well.
        this.games = games;
    }

    /*
     * 연도별 헤더 레이아웃 홀더
     * 아이템 레이아웃과 별도로 분리
     */
    private class YearHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Year header views: the year label and its frame.
         */
        FrameLayout headerLayout;
        TextView yearText;

        public YearHeaderViewHolder (View itemView) {
            super(itemView);
            headerLayout = (FrameLayout) itemView.findViewById(R.id.tv_scorecard_list_header_layout);
            yearText = (TextView) itemView.findViewById(R.id.tv_scorecard_list_header_year);
        }
    }

    /*
     * 스코어카드 아이템 레이아웃 홀더
     * 헤더 레이아웃과 별도로 분리
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * itemLayout receives clicks; scoreBracket holds the signed score and is shown only for
         * 18-hole rounds.
         */
        FrameLayout itemLayout;
        FrameLayout scoreBracket;

        // 18홀 - (+, -) 스코어, 9홀 - 총타수
        TextView dateText;                  // 날짜
        TextView ccNameText;                // 구장 이름
        TextView gameTypeText;              // 게임 타입
        TextView hitCountText;              // 총타수
        TextView scoreText;                 // 스코어
        TextView monthText;                 // 스코어 아이템 우측에 위치하는 월 텍스트
        ImageView difficultyIcon;           // 난이도
        ImageView holeInOneIcon;            // 홀인원 트리
        ImageView assessmentIcon;           // 평가

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (FrameLayout)itemView.findViewById(R.id.layout_item);
            scoreBracket = (FrameLayout) itemView.findViewById(R.id.tv_score_bracket);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            ccNameText = (TextView) itemView.findViewById(R.id.tv_cc_name);
            gameTypeText = (TextView) itemView.findViewById(R.id.tv_game_type);
            hitCountText = (TextView) itemView.findViewById(R.id.tv_hitCount);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            monthText = (TextView) itemView.findViewById(R.id.tv_month);
            difficultyIcon = (ImageView)itemView.findViewById(R.id.iv_difficulty);
            holeInOneIcon = (ImageView)itemView.findViewById(R.id.iv_hole_in_one_tree);
            assessmentIcon = (ImageView) itemView.findViewById(R.id.iv_assessment);
        }
    }

    /*
     * *******************************************
     *
     *            메소드 구현부
     *
     * *******************************************
     */

    /*
     * 연도별 헤더 레이아웃 항목일 경우 item_list_linear_scorecard_headr_year를 리턴
     * 스코어카드 아이템 레이아웃 항목일 경우 item_list_linear_scorecard를 리턴
     */
    @Override
    public int getItemViewType(int position) {
        // Only game.type decides the row kind; every type other than LIST_HEADER gets the round
        // row layout.
        Game game = games.get(position);

        if(game.type == LIST_HEADER) {
            // Returning a layout id as the view type lets onCreateViewHolder inflate it without a
            // separate lookup table.
            return R.layout.item_list_linear_scorecard_headr_year;
        }

        return R.layout.item_list_linear_scorecard;
    }

    /*
     * Header, item 구분해서 사용
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 각 타입에 맞게 레이아웃을 지정한다.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // 타입에 따라서 ViewHolder를 구분해서 생성한다.
        if (viewType == R.layout.item_list_linear_scorecard_headr_year) {
            // Any view type other than the header layout gets an ItemViewHolder.
            return new YearHeaderViewHolder(view);
        } else {
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Game game;

        // 헤더레이아웃 홀더 datasettig
        if(holder instanceof YearHeaderViewHolder) {
            // Any exception while reading the entry or setting the text is printed, and the header
            // keeps its previous text. The label is the year field followed by 년.
            try {
                // 연도 텍스트 설정
                game = this.games.get(position);
                ((YearHeaderViewHolder)holder).yearText.setText(game.year + "년");
            }
            catch(Throwable t) {
                t.printStackTrace();
            }
            // Returning here keeps header holders out of the round row code, which casts to
            // ItemViewHolder.
            return;
        }

        // 스코어카드 아이템 레이아웃 홀더 datasetting
        final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        // Uses the holder's adapter position rather than the position argument.
        game = this.games.get(holder.getAdapterPosition());

        // 스코어카드 아이템의 날짜 설정
        if(game.roundDate != null && game.roundDate.length() > 0) {
            // A null or empty roundDate skips all of this and goes to the blanking branch at the
            // end.
            itemViewHolder.dateText.setText(DateFormatUtil.getCommonDateFormat(game.roundDate));

            // 스코어카드 아이템의 구장 이름 설정
            itemViewHolder.ccNameText.setText(game.ccName);


            // 레이아웃 오른쪽의 월 인디케이션 설정
            if(game.month.length() == 0) {
                // An empty month clears the label. Otherwise the month must parse as an integer.
                itemViewHolder.monthText.setText("");
            }
            else if(Integer.parseInt(game.month) < 10) {
                // replace removes every "0" character, which is enough for values under 10: "07"
                // becomes "7월". "10" and above take the next branch unchanged.
                itemViewHolder.monthText.setText(game.month.replace("0", "") + "월");
            }
            else {
                itemViewHolder.monthText.setText(game.month + "월");
            }

            // Align center
            alignHitCountCenter(itemViewHolder.hitCountText);

            // 스코어카드 타입 설정 - 미니 모드일 경우 타수 표시로 대체
            if (game.hitCount > 0) {
                // The bracket is hidden first and shown again only for 18-hole rounds, so a
                // recycled holder does not keep it. The hit count was re-centred just before for
                // the same reason.
                itemViewHolder.scoreBracket.setVisibility(View.GONE);

                // For 18-hole rounds the hit count moves to the top right in blue next to the
                // signed score. For example, score -3 shows "-3", 0 shows "+0" and 5 shows "+5".
                if(game.playHoleCount == 18) {
                    // 컬러 및 타수 업데이트
                    alignHitCountTopRight(itemViewHolder.hitCountText);
                    itemViewHolder.scoreBracket.setVisibility(View.VISIBLE);

                    if(game.score < 0) {
                        // 음수
                        int positiveValue = Math.abs(game.score);

                        // The sign is written by hand, so the absolute value keeps %d from adding
                        // a second minus sign.
                        itemViewHolder.scoreText.setText(String.format("-%d", positiveValue));
                    }
                    else {
                        // 양수
                        itemViewHolder.scoreText.setText(String.format("+%d", game.score));
                    }

                    itemViewHolder.hitCountText.setText(String.valueOf(game.hitCount));
                    itemViewHolder.hitCountText.setTextColor(Color.parseColor("#2272ED"));
                }
                else {
                    // Rounds of any other hole count show the hit count in grey with no score.
                    itemViewHolder.scoreText.setText("");
                    itemViewHolder.hitCountText.setText(String.valueOf(game.hitCount));
                    itemViewHolder.hitCountText.setTextColor(Color.parseColor("#B2B2B2"));
                }
            }
            else {
                // With no positive hit count only the colour is set here; the text is left as is
                // unless the mini round branch below sets it.
                itemViewHolder.hitCountText.setTextColor(Color.parseColor("#B2B2B2"));
            }


            // Difficulty codes 0 to 3 each pick an icon. Any other value leaves the icon the
            // holder already shows.
            switch (game.difficulty) {
                case 0:
                    itemViewHolder.difficultyIcon.setImageResource(R.drawable.icon_mode_ama);
                    break;
                case 1:
                    itemViewHolder.difficultyIcon.setImageResource(R.drawable.icon_mode_pro);
                    break;
                case 2:
                    itemViewHolder.difficultyIcon.setImageResource(R.drawable.icon_mode_rookie);
                    break;
                case 3:
                    itemViewHolder.difficultyIcon.setImageResource(R.drawable.icon_mode_gtour);
                    break;
            }

            // 미니라운드, 익스트림 표기 구분
            if (game.gameMode == MODE_MINI_ROUND) {
                itemViewHolder.gameTypeText.setText("미니라운드");

                if (game.playHoleCount != 18) {
                    itemViewHolder.hitCountText.setText("-");
                }
                else {
                    // GIR 유무에 따라
                    if (game.girScore > 0) {
                        itemViewHolder.hitCountText.setText(String.format("%s점", String.valueOf(game.girScore)));
                    }
                    else {
                        itemViewHolder.hitCountText.setText("-");
                    }
                }
            } else if (game.extremeYn.equalsIgnoreCase("Y")) {
                itemViewHolder.gameTypeText.setText("익스트림");
            } else {
                // Rounds that are neither a mini round nor extreme show gameType as given.
                itemViewHolder.gameTypeText.setText(game.gameType);
            }

            // The tag carries the game, and the listener reads its roundNo to open the detail page
            // through HybridActivity.
            itemViewHolder.itemLayout.setTag(game);
            itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game value = (Game) view.getTag();
                    String url = "/scorecards/#/detail/" + String.valueOf(value.roundNo);

                    HybridActivity.invokeWithBaseUrl(context, url);
                }
            });

            // 평가 아이콘 미적용
            itemViewHolder.assessmentIcon.setVisibility(View.GONE);

            // 홀인원 트리 표시
            if (game.holeinoneTreeYn != null && game.holeinoneTreeYn.length() > 0 && game.holeinoneTreeYn.equalsIgnoreCase("y")) {
                itemViewHolder.holeInOneIcon.setVisibility(View.VISIBLE);
            }
            else {
                itemViewHolder.holeInOneIcon.setVisibility(View.GONE);
            }
        }
        else {
            // Rows without a round date are blanked and lose their tag and listener, so a recycled
            // row cannot open the previous round.
            itemViewHolder.dateText.setText("");
            itemViewHolder.ccNameText.setText("");
            itemViewHolder.monthText.setText("");
            itemViewHolder.gameTypeText.setText("");
            itemViewHolder.hitCountText.setText("");
            itemViewHolder.scoreText.setText("");
            itemViewHolder.scoreBracket.setVisibility(View.GONE);
            itemViewHolder.holeInOneIcon.setVisibility(View.GONE);
            itemViewHolder.itemLayout.setTag(null);
            itemViewHolder.itemLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /*
     * 18홀 라운드일 때 타수 텍스트를 우측 상단으로 배치하기 위한 메소드
     */
    private void alignHitCountTopRight(TextView fTextView) {
        // The cast requires the hit count text to sit inside a FrameLayout. The params are changed
        // in place and set back so the new gravity takes effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fTextView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        fTextView.setLayoutParams(params);
        fTextView.requestLayout();
    }

    /*
     * 타수 텍스트를 가운데로 배치하기 위한 메소드 (기본 배치)
     */
    private void alignHitCountCenter (TextView fTextView) {
        // Called on every round row bind before the 18-hole check, because a recycled holder may
        // still carry top-right gravity.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)fTextView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        fTextView.setLayoutParams(params);
        fTextView.requestLayout();
    }

    /**
     * addItem 할때 사용
     */
    public void addDataSet(final int totalItemCounts) {
        // The second argument is a count, not an end index: the number of items added after the
        // old count.
        notifyItemRangeInserted(totalItemCounts, getItemCount() - totalItemCounts);
    }

    /**
     * 스코어카드 리스트 초기화
     */
    public void clear() {
        try {
            // Clears the list shared with the caller and redraws everything. Any exception is
            // printed instead of thrown.
            this.games.clear();
            notifyDataSetChanged();
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }
}
