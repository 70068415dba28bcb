/*
 * Replaces the action bar with a freshly inflated custom toolbar showing an image or text title
 * from the plugin URI, plus a back button that finishes the activity. "imageTitle" wins over
 * "title", and only "title" brings "titleColor" and "backgroundColor". isColorDark picks the back
 * arrow and default text color from the background color, or else from the tint in the activity's
 * WebViewInitData extra. Titles beginning with "http" are fetched by BitmapDownloader into the
 * shared image_Title field.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class SetWebViewTitle extends AbsPlugIn {
	
	public SetWebViewTitle(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	private void setBitmapTitle(String url, ImageView imageView) {
		new Thread(new BitmapDownloader(this, url, imageView)).start();
	}
	
	/**
	 * Computes darkness as 1 - (0.299R + 0.587G + 0.114B) / 255. Pure red gives 1 - 0.299 = 0.701,
	 * which is dark, and white gives 0, which is light. Exactly 0.5 counts as dark.
	 */
	public boolean isColorDark(int color){
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        if(darkness<0.5){
            return false; // It's a light color
        }else{
            return true; // It's a dark color
        }
    }
	
	/**
	 * As an inner class it reaches the outer image_Title field. On detach it recycles that bitmap
	 * unless it is null or already recycled, then clears the field.
	 */
	public class TitleImage extends AppCompatImageView 
	{
		public TitleImage(Context context) 
		{
			super(context);
		}
		
		@Override
		protected void onDetachedFromWindow() 
		{
			super.onDetachedFromWindow();
			
			//Http로 다운로드 하여 생성한 Bitmap인 경우만 해당 로직을 명시적으로 호출한다.
			if(image_Title != null && image_Title.isRecycled() == false)
			{
				image_Title.recycle();
				image_Title = null;
			}
		}
	}; 
    
   /**
    * Written by BitmapDownloader off the main thread and read by TitleImageUpdater on it.
    */
   Bitmap image_Title;
   
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		Uri uri = getUri();
		try{
			ImageView imageView;
			TextView textView;
			String title;
			String titleColor = null; 
			String backgroundColor = null;
			if (uri.getQueryParameter("imageTitle") != null) {
				title = uri.getQueryParameter("imageTitle");
			} else if (uri.getQueryParameter("title") != null) {
				title = uri.getQueryParameter("title");
				titleColor = uri.getQueryParameter("titleColor");
				backgroundColor = uri.getQueryParameter("backgroundColor");
			} else {
				title = null;
			}
			
			final UltronWebActivity activity = (UltronWebActivity) getWebView().getWebActivityDelegate().getActivity();
			if (title != null) {
				ActionBar toolbarUi = activity.getSupportActionBar();
				if(toolbarUi != null)
				{
					// A new view is inflated on every call, and setCustomView replaces whatever
					// custom view the bar held before.
					View toolBar = activity.getLayoutInflater().inflate(
							R.layout.activity_ultron_toolbar, null);
					
					toolbarUi.setDisplayShowCustomEnabled(true);
					toolbarUi.setDisplayShowTitleEnabled(false);
					toolbarUi.setDisplayHomeAsUpEnabled(false);
					toolbarUi.setCustomView(toolBar);
					
					Toolbar parent =(Toolbar) toolBar.getParent();  
					parent.setPadding(0,0,0,0);
					parent.setContentInsetsAbsolute(0, 0);

					LinearLayout customLayout = (LinearLayout)toolBar.findViewById(R.id.customLayout_container);
					if(backgroundColor != null && backgroundColor.length() > 0){
						customLayout.setBackgroundColor(Color.parseColor(backgroundColor));
					}

					FrameLayout backButton = (FrameLayout)toolBar.findViewById(R.id.setwebviewTitle_btn_back);
					ImageView backButtonImage = (ImageView)toolBar.findViewById(R.id.setwebviewTitle_image_back);
					// Without backgroundColor the arrow follows the intent's initial tint; if that
					// extra is absent the layout's own arrow stays.
					if(backgroundColor == null){
						WebViewInitData extra = (WebViewInitData)activity.getIntent().getSerializableExtra(WebViewInitData.class.getName());
						if(extra != null){
							if(isColorDark(extra.initTitleBarTintColor)){
								backButtonImage.setImageResource(R.drawable.ic_arrow_back_white);
							}else{
								backButtonImage.setImageResource(R.drawable.ic_navigation_back);
							}
						}
					}else{
						if(isColorDark(Color.parseColor(backgroundColor))){
							backButtonImage.setImageResource(R.drawable.ic_arrow_back_white);
						}else{
							backButtonImage.setImageResource(R.drawable.ic_navigation_back);
						}
					}

					backButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.finish();
						}
					});
					// Any title starting with "http", including "https", is loaded as an image
					// asynchronously.
					if(title.startsWith("http")){ 
						imageView = (ImageView)toolBar.findViewById(R.id.setwebviewTitle_image);
						setBitmapTitle(title, imageView);
					}else{
						textView = (TextView)toolBar.findViewById(R.id.setwebviewTitle_text);
						textView.setText(title);
						// The default is white text on a dark tint and black otherwise.
						if(titleColor == null){
							WebViewInitData extra = (WebViewInitData)activity.getIntent().getSerializableExtra(WebViewInitData.class.getName());
							if(isColorDark(extra.initTitleBarTintColor)){
								textView.setTextColor(Color.WHITE);
							}else{
								textView.setTextColor(Color.BLACK);
							}
						}else{
							textView.setTextColor(Color.parseColor(titleColor));
						}
						// Applied last, so it overrides both titleColor and the default.
						String titleTextColor = uri.getQueryParameter("titleTextColor");
						if(titleTextColor != null){
							textView.setTextColor(Color.parseColor(titleTextColor));
						}
					}

				}
			}

		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected PluginResult doInBackground(Void... voids) {
		return null;
	}
}
