/*
 * Shows a list of Game entries in a RecyclerView. An entry with a non-null headerDate is drawn as
 * a date header, and every other entry is drawn as a score card tile. The adapter keeps the
 * caller's list, so the caller appends to that list and then calls addDataSet with the old size.
 * Binding a tile sets the course image, shared badge, score, course name, date, mode label and a
 * row of avatars that starts with the logged-in user. Tapping a tile opens the round's detail page
 * through HybridActivity.
 */
package com.calvoto.android.profile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.common.view.CircleImageView;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.profile.model.RoundMember;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.gzauthlib.Auth;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_ITEM = 2;
    /**
     * A gameMode of this value is labelled and scored as a mini round.
     */
    private final int MODE_MINI_ROUND = 13;

    private Context context;
    private List<Game> games = new ArrayList<>();

    public GameListAdapter (Context _context, List<Game> _data) {
        // Stored by reference, not copied, so rows the caller adds to this list appear once it
        // calls addDataSet.
        this.games = _data;
        this.context = _context;
    }

    /**
     * recycler view 타입을 지정합니다.
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        // A non-null headerDate is the only test for a header row; none of the entry's other
        // fields are read for headers.
        if (games.get(position).headerDate != null) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_date_header, parent, false);
            return new DateHeaderViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_scorecard, parent, false);
            return new ScoreCardViewHolder(v);
        }
    }

    /**
     * view item 데이터를 binding 합니다.
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int _typeView = getItemViewType(position);
        switch (_typeView) {
            case TYPE_HEADER:
                // Both binders read the entry through holder.getAdapterPosition() rather than the
                // position argument.
                bindDateHeader(holder);
                break;
            case TYPE_ITEM:
                bindGameItem(holder);
                break;
        }
    }

    /**
     * 날짜 header binding
     *
     * @param holder	뷰 홀더
     */
    private void bindDateHeader(RecyclerView.ViewHolder holder) {
        final DateHeaderViewHolder header = (DateHeaderViewHolder) holder;
        String date = games.get(holder.getAdapterPosition()).headerDate;
        if (date != null) {
            header.tvDate.setText(DateFormatUtil.getHeaderDate(date));
        }
    }

    /**
     * scoreCard binding
     *
     * @param holder	뷰 홀더
     */
    private void bindGameItem(RecyclerView.ViewHolder holder) {
        final ScoreCardViewHolder viewHolder = (ScoreCardViewHolder) holder;

        final Game game = games.get(holder.getAdapterPosition());
        List<RoundMember> members = new ArrayList<>();

        // 코스사진
        if (game.nasmoImageUrl != null) {
            // Black is used both while loading and on a load error. When there is no URL, the view
            // is set to black directly so a recycled holder does not keep the previous round's
            // image.
            Glide.with(context).load(game.nasmoImageUrl).apply(new RequestOptions().placeholder(R.color.color_black).error(R.color.color_black)).into(viewHolder.ivImage);
        }
        else {
            viewHolder.ivImage.setImageResource(R.color.color_black);
        }

        // 피드 등록 여부
        if (game.feedYn.equalsIgnoreCase("y")) {
            viewHolder.layoutShared.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.layoutShared.setVisibility(View.GONE);
        }

        // 타수
        int hitCount = game.hitCount;
        // Only a positive hit count is written here. The mini round branch below can overwrite it.
        if (hitCount > 0) {
            viewHolder.tvScore.setText(String.valueOf(hitCount));
        }

        // 구장이름
        viewHolder.tvPlace.setText(game.ccName);
        // 날짜
        viewHolder.tvDate.setText(DateFormatUtil.getCommonDateFormat(game.roundDate));

        // 라운드 모드 확인 - 미니라운드 또는 익스트림
        if (game.gameMode == MODE_MINI_ROUND) {
            viewHolder.layoutGameMode.setVisibility(View.VISIBLE);
            viewHolder.tvGameMode.setText("미니라운드");

            if (game.playHoleCount != 18) {
                viewHolder.tvScore.setText("-");
            }
            else {
                // GIR 유무에 따라
                if (game.girScore > 0) {
                    viewHolder.tvScore.setText(String.valueOf(game.girScore));
                }
                else {
                    viewHolder.tvScore.setText("-");
                }
            }
        }
        else if (game.extremeYn.equalsIgnoreCase("Y")) {
            viewHolder.layoutGameMode.setVisibility(View.VISIBLE);
            viewHolder.tvGameMode.setText("익스트림");
        }
        else {
            viewHolder.layoutGameMode.setVisibility(View.GONE);
        }

        // 라운드 멤버 - 첫번째 항목은 자신의 프로필
        RoundMember user = new RoundMember();
        // The first avatar is always the logged-in user, taken from Auth, followed by the round
        // members.
        user.userNo = Auth.getLoginUserInfo(context).userNo;

        // Avatars from the holder's previous binding are removed first so recycled rows do not
        // pile up images.
        viewHolder.layoutImage.removeAllViews();
        members.add(0, user);
        // For example, 3 round members produce 4 avatars in total; a null or empty member list
        // leaves just the user.
        if (game.roundMember != null && game.roundMember.size() > 0) {
            members.addAll(game.roundMember);
        }
        viewHolder.layoutImage.setVisibility(View.VISIBLE);

        for(int i = 0; i < members.size(); i++) {
            CircleImageView roundMember = new CircleImageView(context);
            // A 22dp square is converted to LinearLayout params with 2dp left and right margins,
            // matching the LinearLayout container the avatars are added to.
            roundMember.setLayoutParams(new ViewGroup.LayoutParams(dpToPixel(22), dpToPixel(22)));

            // 좌우 margin 설정
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(roundMember.getLayoutParams());
            params.setMargins(dpToPixel(2), 0, dpToPixel(2), 0);
            roundMember.setLayoutParams(params);

            NickImageLoader.loadNickImage(context, roundMember, members.get(i).userNo);

            viewHolder.layoutImage.addView(roundMember);

        }

        // The game is stored as the view's tag, and the listener reads the round number back from
        // the clicked view.
        viewHolder.layoutItem.setTag(game);
        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game value =(Game) v.getTag();
                // The detail path ends with roundNo and is passed to
                // HybridActivity.invokeWithBaseUrl together with the adapter's context.
                String url = "/scorecards/#/detail/" + String.valueOf(value.roundNo);

                HybridActivity.invokeWithBaseUrl(context, url);
            }
        });
    }

    /**
     * addItem 할때 사용
     */
    public void addDataSet(final int totalItemCounts) {
        // Second argument is the item count, not an end index: starting at 10 with 15 total items,
        // it announces 5 new rows.
        notifyItemRangeInserted(totalItemCounts, getItemCount() - totalItemCounts);
    }

    /**
     * dp -> pixel 공식
     */
    public int dpToPixel(int _dp){
        Resources r = context.getResources();
        // Converts using the display density, and the cast drops the fraction. For example, 22dp
        // at density 2.75 gives 60.5, which becomes 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dp, r.getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        // The count includes header entries as well as score card entries.
        return games.size();
    }

    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holds a tile's views, looked up once when the holder is created. layoutImage is the
     * container that receives the avatar images.
     */
    private class ScoreCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public RelativeLayout layoutShared;
        public TextView tvDate;
        public TextView tvScore;
        public TextView tvPlace;

        public LinearLayout layoutImage;
        public LinearLayout layoutItem;
        public LinearLayout layoutGameMode;
        public TextView tvGameMode;

        public ScoreCardViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            layoutShared = itemView.findViewById(R.id.layout_shared);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvPlace = itemView.findViewById(R.id.tv_place);
            layoutImage = itemView.findViewById(R.id.layout_circle);
            layoutItem = itemView.findViewById(R.id.layout_item);
            layoutGameMode = itemView.findViewById(R.id.layout_game_mode);
            tvGameMode = itemView.findViewById(R.id.tv_game_mode);
        }
    }

}
