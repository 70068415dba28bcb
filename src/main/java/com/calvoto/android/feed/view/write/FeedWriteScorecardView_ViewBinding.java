/*
 * Butter Knife binding for FeedWriteScorecardView: the constructor finds six required child views
 * by id and assigns them to the target's package-visible fields, and unbind releases them. A
 * missing id or a view of the wrong type makes the lookup throw, with the quoted field name in the
 * message.
 */
package com.calvoto.android.feed.view.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class FeedWriteScorecardView_ViewBinding implements Unbinder {
	private FeedWriteScorecardView target;

	@UiThread
	public FeedWriteScorecardView_ViewBinding(FeedWriteScorecardView target) {
		// Passing the view as its own source means the ids are searched among its descendants.
		this(target, target);
	}

	@UiThread
	public FeedWriteScorecardView_ViewBinding(FeedWriteScorecardView target, View source) {
		this.target = target;

		target.contents = Utils.findRequiredViewAsType(source, R.id.layout, "field 'contents'", RelativeLayout.class);
		target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
		target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
		target.tvCCName = Utils.findRequiredViewAsType(source, R.id.tv_cc_name, "field 'tvCCName'", TextView.class);
		target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
		target.ivDelte = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelte'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FeedWriteScorecardView target = this.target;
		// Unbinding twice throws, since the first call nulls the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Every bound field is cleared so the view stops holding references to its children.
		target.contents = null;
		target.ivThumb = null;
		target.tvScore = null;
		target.tvCCName = null;
		target.tvDate = null;
		target.ivDelte = null;
	}
}
