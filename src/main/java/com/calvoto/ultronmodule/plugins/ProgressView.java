/*
 * Shows or hides a centered spinner over the activity's rootView, before the plugin's background
 * step, according to the "show" query value. The spinner is found again through a tag equal to
 * this class's name. For "1" it is created only when no tagged view exists, so repeated calls add
 * at most one. "0" removes the tagged one, and any other value or a missing one changes nothing.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class ProgressView extends AbsPlugIn {
	
	private static final String PROGRESS_SHOW = "1";
	private static final String PROGRESS_HIDE = "0";
	
	public ProgressView(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}
	
	@Override
	protected void onPreExecute() {
		
		String value = getUri().getQueryParameter("show");
		
		ViewGroup rootView = (ViewGroup)getWebView().getWebActivityDelegate().getActivity().findViewById(R.id.rootView);
		ProgressBar progressView = (ProgressBar)rootView.findViewWithTag(ProgressView.class.getName());
		
		if(PROGRESS_SHOW.equalsIgnoreCase(value) == true){
			if(progressView == null)
			{
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				
				progressView = new ProgressBar(getContext());
				progressView.setTag(ProgressView.class.getName());
				
				rootView.addView(progressView, layoutParams);
			}
		}
		else if(PROGRESS_HIDE.equalsIgnoreCase(value) == true){
			try{
				// Exceptions from removal are ignored, so super.onPreExecute() below still runs.
				rootView.removeView(progressView);
			}
			catch(Exception e){
			
			}
		}
		super.onPreExecute();
	}
	
	@Override
	protected PluginResult doInBackground(Void... arg0) {
		return null;
	}

}
