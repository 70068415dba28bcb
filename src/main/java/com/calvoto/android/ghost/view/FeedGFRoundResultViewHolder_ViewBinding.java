/*
 * Binds the five ButterKnife-annotated views of FeedGFRoundResultViewHolder by id and clears them
 * again on unbind. The constructor runs once with the row's root view. unbind may run only once,
 * because a second call finds target null and throws.
 */
package com.calvoto.android.ghost.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedGFRoundResultViewHolder_ViewBinding implements Unbinder {
	private FeedGFRoundResultViewHolder target;

	@UiThread
	public FeedGFRoundResultViewHolder_ViewBinding(FeedGFRoundResultViewHolder target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has another type, and the
		// quoted field name labels that error.
		target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
		target.contents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'contents'", LinearLayout.class);
		target.image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", GImageView.class);
		target.ivPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'ivPlay'", ImageView.class);
		target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
	}

	@Override
	@CallSuper public void unbind() {
		FeedGFRoundResultViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// target is cleared before the fields are nulled, so the check above rejects any later
		// call.
		this.target = null;

		target.layoutNick = null;
		target.contents = null;
		target.image = null;
		target.ivPlay = null;
		target.tvHitCount = null;
	}
}
