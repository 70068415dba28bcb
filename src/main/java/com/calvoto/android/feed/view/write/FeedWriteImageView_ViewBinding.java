/*
 * Butter Knife binding for FeedWriteImageView: the constructor looks up the recycler view by id
 * and assigns it to the target's field, and unbind clears that field and the stored target.
 */
package com.calvoto.android.feed.view.write;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class FeedWriteImageView_ViewBinding implements Unbinder {
	private FeedWriteImageView target;

	@UiThread
	public FeedWriteImageView_ViewBinding(FeedWriteImageView target) {
		// Uses the view itself as the source, so the id is searched among the view's own
		// descendants.
		this(target, target);
	}

	@UiThread
	public FeedWriteImageView_ViewBinding(FeedWriteImageView target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FeedWriteImageView target = this.target;
		// A second unbind throws because the first one nulls the stored target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
	}
}
