/*
 * Butter Knife binding for FeedWriteWebFeedView: the constructor finds five required child views
 * by id and assigns them to the target's package-visible fields, and unbind releases them. A
 * missing id or a view of the wrong type makes the lookup throw, with the quoted field name in the
 * message.
 */
package com.calvoto.android.feed.view.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedWriteWebFeedView_ViewBinding implements Unbinder {
	private FeedWriteWebFeedView target;

	@UiThread
	public FeedWriteWebFeedView_ViewBinding(FeedWriteWebFeedView target) {
		// Passing the view as its own source means the ids are searched among its descendants.
		this(target, target);
	}

	@UiThread
	public FeedWriteWebFeedView_ViewBinding(FeedWriteWebFeedView target, View source) {
		this.target = target;

		target.contents = Utils.findRequiredViewAsType(source, R.id.layout, "field 'contents'", LinearLayout.class);
		// The thumbnail must be a GImageView in the layout; a plain ImageView there fails the
		// typed lookup.
		target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", GImageView.class);
		target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_web_desc, "field 'tvDesc'", TextView.class);
		target.tvDescError = Utils.findRequiredViewAsType(source, R.id.tv_web_desc_error, "field 'tvDescError'", TextView.class);
		target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FeedWriteWebFeedView target = this.target;
		// Unbinding twice throws, since the first call nulls the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Every bound field is cleared so the view stops holding references to its children.
		target.contents = null;
		target.ivThumb = null;
		target.tvDesc = null;
		target.tvDescError = null;
		target.ivDelete = null;
	}
}
