/*
 * Moves a view's top margin toward a target in 50-pixel steps, with each step driven by a message
 * this handler sends to itself. setup records the view, target and listener and picks the
 * direction from the current margin, so it must run before startAnimation. Each handleMessage call
 * moves one step and sends the next message until the target is reached or passed, then snaps to
 * the target and notifies the listener.
 */
package com.calvoto.nasmo.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

@Deprecated
public class AnimationYHandler extends Handler {

	public interface OnFinishedListener {
		public abstract void onFinished(int setMargin);
	}

	enum AnimType {
		UP, DOWN
	}

	private AnimType animType;
	private boolean animating = false;
	private View view;
	private int targetMargin;
	/**
	 * Never changed, so every step is sent with zero delay.
	 */
	private int delay = 0;
	private OnFinishedListener listener;

	private void finish() {
		animating = false;
		if (listener != null) {
			listener.onFinished(targetMargin);
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setup(final View view, final int targetMargin,
			final OnFinishedListener listener) {

		this.view = view;
		this.targetMargin = targetMargin;
		this.listener = listener;

		final int currentMargin = ((ViewGroup.MarginLayoutParams) view
				.getLayoutParams()).topMargin;

		// Equal margins choose UP; the first step then passes the target, snaps back to it and
		// finishes.
		if (this.targetMargin > currentMargin) {
			animType = AnimType.DOWN;
		} else {
			animType = AnimType.UP;
		}
	}

	public void startAnimation() {
		animating = true;
		sendEmptyMessageDelayed(0, delay);
	}

	@Override
	public void handleMessage(Message msg) {

		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();

		if (animType == AnimType.DOWN) {
			params.topMargin += 50;
		} else {
			params.topMargin -= 50;
		}

		// For example, going DOWN from 0 to 120 gives 50, then 100, then 150; 150 is at least 120,
		// so the margin snaps to 120 and the third message finishes.
		if (animType == AnimType.DOWN) {
			if (params.topMargin < targetMargin) {
				view.setLayoutParams(params);
				sendEmptyMessageDelayed(0, delay);
			} else {
				params.topMargin = targetMargin;
				view.setLayoutParams(params);
				finish();
			}
		} else {
			if (params.topMargin > targetMargin) {
				view.setLayoutParams(params);
				sendEmptyMessageDelayed(0, delay);
			} else {
				params.topMargin = targetMargin;
				view.setLayoutParams(params);
				finish();
			}
		}

	}

}
