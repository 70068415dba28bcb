/*
 * Custom layout that shows a horizontal strip of images on the feed-writing screen, filled from a
 * list of image strings. The constructor inflates and binds the layout, so mRecyclerView is set
 * before setData can run. setData then gives the list and a removal listener to a new
 * FeedWriteImageTempAdapter.
 */
package com.calvoto.android.feed.view.write;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.adapter.FeedWriteImageTempAdapter;
import com.calvoto.android.feed.adapter.SelectedImageAdapter;

import java.util.List;

public class FeedWriteImageView extends LinearLayout {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private SelectedImageAdapter adapter;

    public FeedWriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // Inflated with no parent, so the XML root's layout params are not applied; addView then
        // attaches it as the only child with default LinearLayout params.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_write_image, null);
        addView(rootView);
        // Binding must follow inflation because it looks up R.id.recycler_view inside rootView.
        ButterKnife.bind(this, rootView);

    }

    /**
     * Each call replaces both the layout manager and the adapter, so calling it again rebuilds the
     * strip from the new list rather than adding to it.
     */
    public void setData(List<String> mList, FeedWriteActivity.OnItemRemovedListener onItemRemovedListener) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new FeedWriteImageTempAdapter(getContext(), mList, onItemRemovedListener));

    }
}
