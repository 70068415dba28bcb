/*
 * Shows the user's Nasmo entries in a two-column grid and returns the tapped one to the calling
 * activity. onCreate builds the API service and requests the first page. onResponse stores that
 * page, builds the adapter and scroll listener, and records the last item's nasmoNo as the paging
 * cursor. Each later page is requested after that cursor, appended to the list the adapter shares,
 * and notified as a new range. An empty page sets the cursor to -1, which stops further appends.
 * Tapping a bound item finishes the activity with RESULT_OK and that item.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.feed.response.AttachNasmoResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NasmoPickerActivity extends BaseActivity2 implements Callback<AttachNasmoResult> {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_exception)
    LinearLayout mLayoutException;

    @BindString(R.string.title_feed_nasmo_picker)
    String mTitle;

    private MobileApiService apiService;
    private List<Nasmo> nasmoList;
    private NasmoAdapter adapter;

    /**
     * Number of items requested per page on every nasmoAttachList call.
     */
    private final int pageSize = 10;
    private final int spanCount = 2;
    /**
     * True until the first onLoadMore; it decides whether a response replaces the list or is
     * appended to it.
     */
    private boolean firstPageLoad = true;

    // nasmoNo to retrieve paging
    private long lastNasmoNo = -1;
    /**
     * Item count the scroll listener reported when the latest page was requested; addDataSet
     * inserts from this index.
     */
    private int loadedItemCount = -1;

    /**
     * ctx must be a FeedWriteActivity because it is cast before starting; the result comes back
     * there with request code 0.
     */
    public static void invokeForResult(Context ctx) {
        Intent intent = new Intent(ctx, NasmoPickerActivity.class);
        ((FeedWriteActivity) ctx).startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nasmo_picker);

        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        ButterKnife.bind(this);

        initViews();

        loadNasmoPage();
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);
        nasmoList = new ArrayList<>();
    }

    /**
     * The first page passes a null cursor and later pages pass lastNasmoNo; the result arrives in
     * onResponse or onFailure on this activity.
     */
    private void loadNasmoPage() {
        Call<AttachNasmoResult> call;
        if (firstPageLoad)
            call = apiService.nasmoAttachList(pageSize, null, "N");
        else
            call = apiService.nasmoAttachList(pageSize, lastNasmoNo, "N");

        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<AttachNasmoResult> call, Response<AttachNasmoResult> response) {
        // Unsuccessful responses and empty bodies are ignored in the same way as failures.
        if (!response.isSuccessful() || response.body() == null) return;
        // Only a non-null first page replaces the list; a null one leaves the empty list, no
        // adapter, and the empty-state layout's visibility unchanged.
        if (firstPageLoad) {
            if (response.body().results.result.nasmoList != null) {
                nasmoList = response.body().results.result.nasmoList;
                showNasmoList();
            }
        }
        else {
            // -1 marks that an empty page was already received, so any later page is dropped.
            if (lastNasmoNo != -1L) {
                List<Nasmo> page = response.body().results.result.nasmoList;
                if (page != null && page.size() > 0) {
                    lastNasmoNo = page.get(page.size() - 1).nasmoNo;
                    nasmoList.addAll(page);
                    // For example, with 10 items loaded, onLoadMore records 10; a 10-item page
                    // makes the list 20 long and addDataSet(10) notifies positions 10 to 19.
                    adapter.addDataSet(loadedItemCount);
                } else {
                    lastNasmoNo = -1L;
                }
            }
        }
    }

    /**
     * Failed requests are ignored: no message is shown and the list stays as it is.
     */
    @Override
    public void onFailure(Call<AttachNasmoResult> call, Throwable t) {

    }

    private void showNasmoList() {
        if (nasmoList != null && nasmoList.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new NasmoAdapter(getContext(), nasmoList);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    firstPageLoad = false;
                    loadNasmoPage();
                    // Although this is assigned after enqueue, the response arrives through a
                    // later callback, so onResponse reads the updated value.
                    loadedItemCount = totalItemsCount;
                }
            });

            // The cursor comes from the last item of the first page.
            lastNasmoNo = nasmoList.get(nasmoList.size() - 1).nasmoNo;
            mLayoutException.setVisibility(View.GONE);
        }
        else {
            // An empty first page shows the empty-state layout instead of the grid.
            mLayoutException.setVisibility(View.VISIBLE);
        }
    }

    public class NasmoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Nasmo item;
        public RelativeLayout layoutItem;
        public ImageView ivImage;
        public ImageView ivPlace;
        public TextView tvPlace;
        public TextView tvShotdata;

        public NasmoViewHolder(View v) {
            super(v);
            layoutItem = (RelativeLayout) v.findViewById(R.id.layout_item);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            ivPlace = (ImageView) v.findViewById(R.id.iv_place);
            tvPlace = (TextView) v.findViewById(R.id.tv_place);
            tvShotdata = (TextView) v.findViewById(R.id.tv_shot_data);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // item is null only until onBindViewHolder first sets it, so taps before binding do
            // nothing.
            if (item != null) {
                onSelectedNasmo(item);
            }
        }
    }

    private class NasmoAdapter extends RecyclerView.Adapter {

        private Context context;
        List<Nasmo> items;

        private NasmoAdapter(Context context, List<Nasmo> items) {
            this.context = context;
            this.items = new ArrayList<>();
            // The new ArrayList is replaced immediately, so items is the activity's nasmoList, and
            // pages appended there are visible to this adapter.
            this.items = items;
        }

        public void addDataSet(int totalItemCounts) {
            // Notifies only the positions from the previous count to the end of the shared list.
            notifyItemRangeInserted(totalItemCounts, getItemCount() - totalItemCounts);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_item_nasmo, parent, false);
            return new NasmoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NasmoViewHolder viewHolder = (NasmoViewHolder) holder;
            viewHolder.item = items.get(position);

            if (viewHolder.item.imageUrl != null) {
                Glide.with(NasmoPickerActivity.this).load(viewHolder.item.imageUrl).apply(new RequestOptions().centerCrop()
                        .error(R.drawable.img_pic_default)
                ).into(viewHolder.ivImage);
            }
            else {
                // Items without an image URL show a plain black tile.
                viewHolder.ivImage.setImageResource(R.color.color_black);
            }

            // The place icon and text are shown together, and only when ccName is non-empty.
            if (viewHolder.item.ccName != null && viewHolder.item.ccName.length() > 0) {
                viewHolder.tvPlace.setVisibility(View.VISIBLE);
                viewHolder.ivPlace.setVisibility(View.VISIBLE);
                viewHolder.tvPlace.setText(viewHolder.item.ccName);
            }
            else {
                viewHolder.ivPlace.setVisibility(View.GONE);
                viewHolder.tvPlace.setVisibility(View.GONE);
            }

            viewHolder.tvShotdata.setText(formatClubInfo(viewHolder.item.clubNo, viewHolder.item.distance));
        }
    }

    private String formatClubInfo(int clubNo, int distance) {
        String[] clubArray = getContext().getResources().getStringArray(R.array.clubType);
        // clubNo is a zero-based index into the clubType array and must lie inside it; for
        // example, distance 150 gives "<entry> / 150m".
        return clubArray[clubNo] + " / " + distance + "m";
    }

    public void onSelectedNasmo(Nasmo item) {
        Intent data = new Intent();
        // The result type constant tells FeedWriteActivity which kind of attachment came back with
        // the extra.
        data.putExtra("result_type", FeedWriteActivity.EXTRA_TYPE_NASMO);
        data.putExtra("extra_nasmo", item);
        setResult(RESULT_OK, data);
        finish();
    }
}
