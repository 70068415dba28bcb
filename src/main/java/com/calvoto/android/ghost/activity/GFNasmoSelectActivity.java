/*
 * Shows the hole images of a Ghost as a two-column grid and returns the tapped image to the
 * caller. invokeForResult puts the Ghost under EXTRA_KEY_GHOST and starts this screen for a
 * result. onCreate binds the views, then initData reads the Ghost back and initViews fills the
 * grid, or shows the exception layout when the list is empty. Tapping a cell sets RESULT_OK with
 * the hole number and image URL, then finishes. The cell whose hole number matches the Ghost's own
 * hole number is marked.
 */
package com.calvoto.android.ghost.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.NonNull;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.ghost.model.Ghost;
import com.calvoto.android.ghost.model.GhostNasmo;

import java.util.ArrayList;
import java.util.List;

/**
 * 나스모 선택 화면.
 */
public class GFNasmoSelectActivity extends BaseActivity2 {

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.layout_exception) LinearLayout mLayoutException;
    @BindString(R.string.title_feed_nasmo_picker) String mTitle;

    public static final String EXTRA_KEY_GHOST = "extra_ghost";

    private final int spanCount = 2;
    private List<GhostNasmo> nasmoList;
    private NasmoAdapter adapter;
    private Ghost ghost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gfnasmo_select);
        // Binding must follow setContentView so the annotated fields find views in the inflated
        // layout; initViews uses them right after.
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        // Relies on the extras set by invokeForResult; the ghost read here is used by initViews
        // and again by every cell bind.
        ghost = (Ghost) getIntent().getExtras().get(EXTRA_KEY_GHOST);

        initViews();
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);

        // Starts empty so that a Ghost with a null or empty list falls into the exception branch
        // below; otherwise the Ghost's own list object is used directly.
        nasmoList = new ArrayList<>();
        if (ghost.ghostNasmoList != null && ghost.ghostNasmoList.size() > 0) {
            nasmoList = ghost.ghostNasmoList;
        }

        // With items, an adapter is attached and the exception layout hidden; with none, no
        // adapter is set and only the exception layout shows.
        if (nasmoList != null && nasmoList.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new NasmoAdapter(nasmoList);
            mRecyclerView.setAdapter(adapter);

            mLayoutException.setVisibility(View.GONE);
        } else {
            mLayoutException.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  나스모 선택 화면 실행.
     */
    public static void invokeForResult(Context context, @NonNull Ghost ghost) {
        // The context must be a FeedWriteActivity, because the cast below starts this screen
        // through it with request code 0, and the result goes back to that activity.
        Intent intent = new Intent(context, GFNasmoSelectActivity.class);
        intent.putExtra(EXTRA_KEY_GHOST, ghost);
        ((FeedWriteActivity)context).startActivityForResult(intent, 0);
    }

    /**
     * 나스모 리스트 어댑터.
     */
    private class NasmoAdapter extends RecyclerView.Adapter {

        /**
         * Same list object as nasmoList; getItemCount returns its size.
         */
        private List<GhostNasmo> items;

        private NasmoAdapter(List<GhostNasmo> list) {
            items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the cell to the parent itself.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_gf_nasmo, parent, false);
            RecyclerView.ViewHolder holder = new NasmoViewHolder(rootView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NasmoViewHolder cellHolder = (NasmoViewHolder) holder;
            final GhostNasmo item = items.get(position);

            // The placeholder is applied on every bind; the image load runs only when imageUrl is
            // non-null.
            cellHolder.ivImage.setPlaceHolderImage(R.color.color_black);
            if (item.imageUrl != null) {
                cellHolder.ivImage.loadWithImageUrl(item.imageUrl);
            }

            // For example, holeNo 7 is shown as "7H".
            cellHolder.tvHole.setText(String.format("%dH", item.holeNo));
            // The item is kept as the view's tag so the click handler reads the tapped item from
            // the view instead of from a captured position.
            cellHolder.layoutItem.setTag(item);
            cellHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GhostNasmo selectedNasmo = (GhostNasmo) v.getTag();

                    // 리턴데이터
                    Intent intent = new Intent();
                    // The caller reads these three plain string keys, so they must match on both
                    // sides.
                    intent.putExtra("result_type",      6);
                    intent.putExtra("extra_gf_round_hole_no", selectedNasmo.holeNo);
                    intent.putExtra("extra_gf_round_hole_image", selectedNasmo.imageUrl);

                    // setResult must come before finish so the result reaches the launching
                    // activity.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            // The marker is set only when both hole numbers differ from -999; e.g. with
            // ghost.holeNo 3, the cell for hole 3 shows it and the other cells hide it.
            if (item.holeNo != -999 && ghost.holeNo != -999) {
                if (item.holeNo == ghost.holeNo) {
                    // 고스트 대표 나스모에 표시
                    cellHolder.viewSelected.setVisibility(View.VISIBLE);
                } else {
                    cellHolder.viewSelected.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Finds each cell's views once, so binds reuse them without further lookups.
     */
    private class NasmoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutItem;
        private GImageView ivImage;
        private TextView tvHole;
        private View viewSelected;

        private NasmoViewHolder(View itemView) {
            super(itemView);

            layoutItem = itemView.findViewById(R.id.layout_item);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvHole = itemView.findViewById(R.id.tv_hole);
            viewSelected = itemView.findViewById(R.id.view_selected);
        }
    }
}
