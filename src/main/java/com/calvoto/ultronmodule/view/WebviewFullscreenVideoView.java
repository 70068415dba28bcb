/*
 * A black full-screen overlay that hosts the video view a WebChromeClient supplies when web
 * content goes full screen. The constructor attaches it, still invisible, to the activity's decor
 * view and records the requested orientation. show() adds the video, hides the system bars and
 * starts following device rotation. hide() undoes these steps, restores the orientation, removes
 * the overlay and tells the web view through the callback; releasing the back key also calls
 * hide().
 */
package com.calvoto.ultronmodule.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.calvoto.ultronmodule.UltronWebView;

public class WebviewFullscreenVideoView extends RelativeLayout {
	
	/**
	 * One shared MATCH_PARENT params object is used for both the overlay and the video view.
	 */
	public static RelativeLayout.LayoutParams CUSTOM_VIEW_PARAM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	final UltronWebView webView;
	final View customVideoView;
	final WebChromeClient.CustomViewCallback callback;

	/**
	 * originalOrientation is restored by hide(); lastOrientation skips repeated
	 * setRequestedOrientation calls for the same value.
	 */
	private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
	private OrientationEventListener orientationListener;
	
	public WebviewFullscreenVideoView(final UltronWebView webVew, final View customVideoView, final WebChromeClient.CustomViewCallback callback) {
		super(webVew.getContext());
		this.webView = webVew;
		this.customVideoView = customVideoView;
		this.callback = callback;
		this.setClickable(true);
		// The listener is created here but only enabled in show().
		this.orientationListener = new OrientationEventListener(webVew.getContext()) {
			@Override
			public void onOrientationChanged(int orientation) {
				WebviewFullscreenVideoView.this.onOrientationChanged(orientation);
			}
		};
		
		this.setVisibility(View.INVISIBLE);
		Activity activity = webVew.getWebActivityDelegate().getActivity();
		originalOrientation = activity.getRequestedOrientation();
		
		lastOrientation = originalOrientation;
		
		// Adding to the decor view places the overlay above all of the activity's content.
		final FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
		rootView.addView(this, CUSTOM_VIEW_PARAM);
		this.setBackgroundColor(ContextCompat.getColor(webVew.getContext(), android.R.color.black));
	}
	
	@SuppressLint("NewApi")
	private int calculateFullSizeHeight() {
		int realHeight = getDeviceHeight(getContext());
		int statusBarHeight = getStatusBarHeight(), navigationBarHeight = getNaviBarHeight();
		
		realHeight = realHeight - statusBarHeight / 2 - navigationBarHeight / 2;
		
		return realHeight;		
	}
	
	public static int getDeviceHeight(final Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}
	
	private void onOrientationChanged(final int degree) {
		// Rejects -1, which OrientationEventListener reports when the device lies flat.
		if (degree < 0 || degree > 360) return;
		
		int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// 0 to 45 and 316 to 359 give portrait, 46 to 135 reverse landscape, and 226 to 315
		// landscape. In 136 to 225 (upside down) the current orientation is kept. For example, 90
		// degrees while in landscape requests reverse landscape and records it.
		if (degree <= 45 || degree > 315) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (degree > 45 && degree <= 135) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (degree > 135 && degree <= 225) {
			orientation = lastOrientation;
		} else if(degree > 225 && degree <= 315) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		
		if (lastOrientation != orientation) {
			webView.getWebActivityDelegate().getActivity().setRequestedOrientation(orientation);
			lastOrientation = orientation;
		}
	}
	
	private void setFullscreen(Window window, boolean enabled) {
		WindowManager.LayoutParams winParams = window.getAttributes();
		if (enabled){
			// Hides the bars in two ways: the window flag, and the system UI flags on the video
			// view.
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.customVideoView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					// Hide the nav bar and status bar
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					// Keep the app in immersive mode
					| View.SYSTEM_UI_FLAG_IMMERSIVE
			);
			
			// When the bars come back, for instance after a swipe from the edge, the same flags
			// are reapplied 2000 ms later.
			this.customVideoView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						// Re-hide the system bars shortly after they reappear.
						(new Handler()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									WebviewFullscreenVideoView.this.customVideoView.setSystemUiVisibility(
											View.SYSTEM_UI_FLAG_LAYOUT_STABLE
													| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
													| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
													| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
													// Hide the nav bar and status bar
													| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
													| View.SYSTEM_UI_FLAG_FULLSCREEN
													// Keep the app in immersive mode
													| View.SYSTEM_UI_FLAG_IMMERSIVE
									);
								} catch (Exception te) {
									te.printStackTrace();
								}
							}
						}, 2000);
					}
				}
			});
			
			
		}
		else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if(customVideoView != null) {
				this.customVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
		// The edited attributes are written back so the flag change takes effect.
		window.setAttributes(winParams);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key release is consumed; the press still goes to super.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			hide();
			
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public int getNaviBarHeight() {
		Context appContext = webView.getWebActivityDelegate().getActivity().getApplicationContext();
		Resources resources = appContext.getResources();
		int statusBarHeight = 0;
		// Looks up the platform dimension by name and returns 0 when the resource id is 0 (not
		// found).
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = resources.getDimensionPixelSize(resourceId);
		}
		
		return statusBarHeight;
	}
	
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		Context appContext = getContext().getApplicationContext();
		
		int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = webView.getWebActivityDelegate().getActivity().getApplicationContext().getResources().getDimensionPixelSize(resourceId);
		}
		
		return statusBarHeight;
	}
	
	/**
	 * Steps run in order, each in its own try so one failure does not block the rest. Rotation
	 * tracking stops first so a late event cannot override the restored orientation. Then full
	 * screen ends and the orientation is restored, the overlay leaves the decor view, and the web
	 * view is notified last.
	 */
	public void hide() {
		if(customVideoView == null) {
			return;
		}
		
		try {
			if (orientationListener != null) {
				orientationListener.disable();
			}
		} catch (Exception e) {}
		finally {
			// Nulled even if disable() throws, so this instance cannot track rotation again.
			orientationListener = null;
		}
		
		try {
			Activity activity = webView.getWebActivityDelegate().getActivity();
			
			setFullscreen(activity.getWindow(), false);
			activity.setRequestedOrientation(originalOrientation);
		} catch (Exception e) {}
		
		try {
			if(this.getParent() != null) {
				((ViewGroup)this.getParent()).removeView(this);
			}
		} catch (Exception e) {}
		
		try {
			callback.onCustomViewHidden();
			webView.clearFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Must run before hide(), which clears orientationListener. The video view is added as a child
	 * here, so it must not already have a parent.
	 */
	public WebviewFullscreenVideoView show() {
		this.setVisibility(View.VISIBLE);
		this.addView(customVideoView, CUSTOM_VIEW_PARAM);
		setFullscreen(webView.getWebActivityDelegate().getActivity().getWindow(), true);
		orientationListener.enable();
		return this;
	}
}
