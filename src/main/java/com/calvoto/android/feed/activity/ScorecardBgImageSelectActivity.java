/*
 * Shows a fixed grid of five background drawables in two columns and returns the tapped one's
 * resource id as the activity result. The adapter owns the id array, and each cell is a
 * SquareFrameLayout built in code, whose background Glide loads and whose foreground is a selector
 * drawable. A click hands the view holder to sendResult, which maps its adapter position back to
 * an id and finishes.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.feed.view.SquareFrameLayout;

public class ScorecardBgImageSelectActivity extends BaseActivity2 {

    private static final String logTag = "ScorecardBgImageSelectActivity";

    /**
     * The result value stored under this key is a drawable resource id int.
     */
    public final static String EXTRA_KEY_SELECTED_DRAWABLE_RES_ID = "extra_key_selected_drawable_res_id";
    @BindString(R.string.title_feed_scorecard_bg_select) String mTitle;

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    private final int spanCount = 2;

    private BgImageAdapter adapter;

    /**
     * Carries no extras; the activity needs no input.
     */
    public static Intent getInvokeForResultIntent(Context ctx) {
        return new Intent(ctx, ScorecardBgImageSelectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scorecard_special_default_bg);
        // Must run before initViews, which uses the bound toolbar and recycler view.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new BgImageAdapter(this);
        // Kept in a field because sendResult reads ids from it.
        mRecyclerView.setAdapter(adapter);
    }

    private class BgImageAdapter extends RecyclerView.Adapter {
        private int[] bgResIds;

        private Context context;

        private BgImageAdapter(Context context) {
            this.context = context;
            bgResIds = new int[]{
                    R.drawable.img_bg_1,
                    R.drawable.img_bg_2,
                    R.drawable.img_bg_3,
                    R.drawable.img_bg_4,
                    R.drawable.img_bg_5};
        }

        /**
         * There is no bounds check, so the position must be 0 to 4.
         */
        public int getItem(int position) {
            return bgResIds[position];
        }

        @Override
        public int getItemCount() {
            return bgResIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A custom ViewTarget is used because the cell is a frame layout, not an ImageView;
            // the drawable is set as its background.
            Glide.with(context)
                    .load(bgResIds[position])
                    .into(new ViewTarget<SquareFrameLayout, Drawable>(((SquareFrameLayout) holder.itemView)) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            this.view.setBackground(resource);
                        }
                    });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Built in code with no inflation, and viewType is ignored since every cell is the
            // same.
            SquareFrameLayout layout = new SquareFrameLayout(context);

            return new ScorecardBgImageSelectActivity.BgImageViewHolder(layout);
        }
    }

    public class BgImageViewHolder extends RecyclerView.ViewHolder {

        public BgImageViewHolder(View itemView) {
            super(itemView);
            // The foreground is drawn on top of the background that Glide loads later.
            applyForeground();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendResult(BgImageViewHolder.this);
                }
            });
        }

        private void applyForeground() {
            ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(getContext(), R.drawable.d_selector_scorecard_type_image));
        }
    }

    public void sendResult(RecyclerView.ViewHolder holder) {
        Intent intent = new Intent();
        // For example, tapping the third cell gives position 2 and img_bg_3's id. If the holder is
        // no longer bound, getAdapterPosition returns -1 and getItem throws.
        intent.putExtra(EXTRA_KEY_SELECTED_DRAWABLE_RES_ID, adapter.getItem(holder.getAdapterPosition()));
        setResult(RESULT_OK, intent);
        finish();
    }


}
