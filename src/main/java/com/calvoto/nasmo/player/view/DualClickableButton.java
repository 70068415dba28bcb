/*
 * Image button that separates a short tap from a held press. A tap calls onSingleClick once, while
 * a long press calls onLongRepeat every 50 ms until the click on release, a move off the button or
 * a cancel clears it. The click, long-click and touch listeners coordinate through the longPressed
 * flag: the long-click listener sets it and starts the repeat handler, the handler re-posts itself
 * while the flag holds, and the click after a long press clears it instead of firing a single
 * click. In landscape only, the button fades in on touch and fades out after release.
 */
package com.calvoto.nasmo.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.calvoto.nasmo.utils.DeviceUtil;

public class DualClickableButton extends ImageButton {

	public DualClickableButton(Context context) {
		super(context);
		initView();
	}

	public DualClickableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private final long repeatDelay = 50;

	protected AlphaAnimation showAnimation, hideAnimation;
	protected boolean shown = true;
	/**
	 * Each message rechecks longPressed, so clearing the flag stops the repeats within one 50 ms
	 * delay.
	 */
	private Handler repeatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (longPressed && dualClickListener != null) {
				dualClickListener.onLongRepeat();
				sendEmptyMessageDelayed(0, repeatDelay);
			}
		}
	};

	private void initView() {
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setDuration(100);
		showAnimation.setFillAfter(true);
		showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setDuration(400);
		hideAnimation.setFillAfter(true);
		hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (longPressed) {
					longPressed = false;
				} else {
					dualClickListener.onSingleClick();
				}
				hide();
			}
		});

		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				longPressed = true;
				repeatHandler.sendEmptyMessageDelayed(0, repeatDelay);
				// Returning false lets the view still deliver a click on release, and that click
				// is what clears longPressed.
				return false;
			}
		});

		this.setOnTouchListener(new OnTouchListener() {

			private Rect bounds;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Bounds are in parent coordinates, which is why the view-local touch point is
					// offset by left and top before the containment test.
					bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(),
							v.getBottom());
					show();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!bounds.contains((int) event.getX() + v.getLeft(),
							(int) event.getY() + v.getTop())) {
						if (longPressed) {
							longPressed = false;
							hide();
						}
					}
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					longPressed = false;
					hide();
				}
				// Returning false keeps the default click and long-click detection running.
				return false;
			}
		});
	}

	protected boolean longPressed = false;

	protected void hide() {
		// In portrait no fade runs at all, so the button keeps whatever alpha it already has.
		if (DeviceUtil.isPortrait(getContext()))
			return;

		if (shown) {
			shown = false;
			startAnimation(hideAnimation);
		}
	}

	protected void show() {
		if (DeviceUtil.isPortrait(getContext()))
			return;

		if (!shown) {
			// fillAfter keeps the final alpha once the animation ends, so shown tracks the visible
			// state.
			startAnimation(showAnimation);
			shown = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		show();
		// When first attached, the button is shown briefly and then fades out after 1.5 s.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		}, 1500);
	}

	private DualClickListener dualClickListener;

	public interface DualClickListener {
		public void onSingleClick();

		public void onLongRepeat();
	}

	public void setOnDualClickListener(DualClickListener listener) {
		this.dualClickListener = listener;
	}

}
