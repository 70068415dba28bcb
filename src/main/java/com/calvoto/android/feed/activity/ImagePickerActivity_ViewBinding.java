/*
 * Connects ImagePickerActivity's annotated fields to the views in its layout by id and routes taps
 * on iv_home to onClickHome. unbind reverses both, so the activity stops holding its views;
 * binding must happen after the layout is set.
 */
package com.calvoto.android.feed.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.feed.view.ImagePickerRecyclerView;

public class ImagePickerActivity_ViewBinding implements Unbinder {
    private ImagePickerActivity target;

    private View homeView;

    @UiThread
    public ImagePickerActivity_ViewBinding(ImagePickerActivity target) {
        // Uses the window's decor view as the search root, so the whole content layout is
        // searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagePickerActivity_ViewBinding(final ImagePickerActivity target, View source) {
        this.target = target;
        View view;
        // Each lookup throws if the id is missing or the view has a different type, so the layout
        // and the fields must stay in step.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvSelectedItemCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_item, "field 'mTvSelectedItemCount'", TextView.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridView'", GridView.class);
        target.mGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.gridRecyclerView, "field 'mGridRecyclerView'", ImagePickerRecyclerView.class);
        target.mLayoutInfoBtn = Utils.findRequiredViewAsType(source, R.id.layout_info_btn, "field 'mLayoutInfoBtn'", LinearLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'mIvBtn'", ImageView.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        target.mLayoutAlbum = Utils.findRequiredViewAsType(source, R.id.layout_album, "field 'mLayoutAlbum'", LinearLayout.class);
        target.mLayoutDim = Utils.findRequiredViewAsType(source, R.id.layout_dim, "field 'mLayoutDim'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_home, "method 'onClickHome'");
        // Kept so that unbind can remove the listener later.
        homeView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so onClickHome
        // is not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHome(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePickerActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvSelectedItemCount = null;
        target.mGridView = null;
        target.mGridRecyclerView = null;
        target.mLayoutInfoBtn = null;
        target.mTvTitle = null;
        target.mIvBtn = null;
        target.mTvConfirm = null;
        target.mLayoutAlbum = null;
        target.mLayoutDim = null;

        // Clearing the listener stops the view from holding the target through the anonymous
        // listener.
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
