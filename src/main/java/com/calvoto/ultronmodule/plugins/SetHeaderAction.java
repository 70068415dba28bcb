/*
 * Fills the toolbar's action area with image or text buttons described by the plugin URI, after
 * the background step. onPostExecute reuses or inflates the custom toolbar view and clears its
 * action layout. It then adds one button per comma-separated entry of "imageUrl", or else of
 * "actionTitle". Each tap reports the button's position through the web view's onPlugInCallback,
 * and image buttons load their bitmaps on separate threads. A second pair of factory overloads
 * opens a picker dialog from createDialog instead.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.view.DialogUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class SetHeaderAction extends AbsPlugIn {

	/**
	 * Keyed by image URL, and setBitmapTitle checks it before opening a connection.
	 */
	HashMap<String, Bitmap> imageCache = new HashMap<>();

	public SetHeaderAction(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	/**
	 * Builds picker rows from a comma list with keys numbered from 1, so "A,B" gives
	 * {key=1,value=A} and {key=2,value=B}. The chosen row's key and value become the two arguments
	 * of onPlugInCallback. Errors are printed and no dialog is shown.
	 */
	private void createDialog(final UltronWebActivity activity, String arrayToString){
		try{

			// 리스트 설정
			String[] conversionTitles = arrayToString.split(",");
			ArrayList<HashMap<String, Object>> list = new ArrayList<>();
			for( int i = 0 ; i < conversionTitles.length ; i ++ ){
				HashMap<String, Object> map = new HashMap<>();

				map.put("key", i + 1);
				map.put("value", conversionTitles[i]);

				list.add(map);
			}
			// 다이얼로그 출력
			DialogUtil.showSinglePickerDialog(activity, null, null, new DialogUtil.SinglePickerDialogListener() {
				@Override
				public void onItemSelected(Context context, View view, String id, String title, Object selected, Object itemSelectExecutor) {
					HashMap<String, Object> item = (HashMap<String, Object>) selected;
					String key = String.valueOf(item.get("key"));
					String value = String.valueOf(item.get("value"));
					activity.getWebview().onPlugInCallback(key, value);
				}
			}, null, null, list);

		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * Position is 0 for a lone button and 1-based within a comma list, and it is sent as a string
	 * alongside actionCallback on each tap.
	 */
	private ImageView createImageView(final UltronWebActivity activity, final String actionCallback, final int position){
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER;

		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(linearParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getWebview().onPlugInCallback(actionCallback, String.valueOf(position));
			}
		});

		return imageView;
	}

	/**
	 * Text size is 20 dp converted to whole pixels. At density 1.33 this is (int)(26.6 + 0.5) = 27
	 * px, and at 2.0 it is 40 px.
	 */
	private TextView createTextView(final UltronWebActivity activity, final String actionCallback, final int position){
		DisplayMetrics displayMetrics  = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int size = (int) (20 * displayMetrics.density + 0.5);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER;

		TextView textView = new TextView(activity);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		textView.setLayoutParams(linearParams);
		textView.setClickable(true);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getWebview().onPlugInCallback(actionCallback, String.valueOf(position));
			}
		});

		return textView;
	}

	/**
	 * Each call starts its own thread and connects with a 5000 ms connect timeout. Only an HTTP
	 * 200 body is decoded, and the bitmap is applied through the main looper. Any failure leaves
	 * the image empty.
	 */
	private void setBitmapTitle(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(imageCache.containsKey(url) == true)
					{
						imageView.setImageBitmap(imageCache.get(url));
						return;
					}
					URL imageUrl = new URL(url);
					HttpURLConnection connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
					if(connection != null)
					{
						connection.setConnectTimeout(5000);
						connection.setRequestMethod("GET");
						connection.setDoInput(true);
						connection.setDoOutput(false);
						if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
						{
							InputStream is = connection.getInputStream();
							final Bitmap bitmap = BitmapFactory.decodeStream(is);
							is.close();
							connection.disconnect();
							new Handler(Looper.getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									imageView.setImageBitmap(bitmap);
								}
							});
						}
					}
				} catch (Throwable e) {
					try{
						e.printStackTrace();
					}
					finally{
						// 비트맵 로딩에 에러가 발생하면 별도로 처리 하지 않는다.
					}
				}
			}
		}).start();
	}

	@Override
	protected void onPostExecute(PluginResult results) {
		super.onPostExecute(results);
		try{
			
			Uri uri = getUri();
			String imageTitle = uri.getQueryParameter("imageUrl");
			String actionTitle = uri.getQueryParameter("actionTitle");
			String actionCallback = uri.getQueryParameter("actionCallback");
			String actionTitleColor = uri.getQueryParameter("actionTitleColor");
			
			UltronWebActivity activity = (UltronWebActivity)getWebView().getWebActivityDelegate().getActivity();
			ActionBar actionBar = activity.getSupportActionBar();
			if(actionBar != null) {
				View toolBar;
				// The custom view is inflated only the first time, and later calls reuse it and
				// rebuild only the action area.
				if(actionBar.getCustomView() == null) {
					toolBar = activity.getLayoutInflater().inflate(R.layout.activity_ultron_toolbar, null);
					actionBar.setDisplayShowCustomEnabled(true);
					actionBar.setDisplayShowTitleEnabled(false);
					actionBar.setCustomView(toolBar);
				}
				else{
					toolBar = actionBar.getCustomView();
				}
				// Clearing the Toolbar's padding and content insets lets the custom view reach
				// both edges, and customLayout is then sized to the toolbar's current width.
				Toolbar parent =(Toolbar) toolBar.getParent();
				parent.setPadding(0,0,0,0);
				parent.setContentInsetsAbsolute(0, 0);
				
				LinearLayout action_layout = (LinearLayout) toolBar.findViewById(R.id.setHeaderAction_layout_action);
				LinearLayout customLayout = (LinearLayout)toolBar.findViewById(R.id.customLayout_container);
				FrameLayout.LayoutParams customLayParams = new FrameLayout.LayoutParams(customLayout.getLayoutParams());
				customLayParams.width = parent.getWidth();
				customLayout.setLayoutParams(customLayParams);
				
				// Clearing first makes each call replace the previous buttons instead of appending
				// to them.
				if(action_layout.getChildCount() != 0) {
					action_layout.removeAllViews();
				}
				// imageUrl takes precedence over actionTitle, and with neither present the action
				// area stays empty.
				if(imageTitle != null){
					// 기존에 만들어진 imageurl 형식에 , (콤마)를 접목
					if(imageTitle.contains(",")){
						// Each entry is trimmed and stripped of double quotes, so 'a, "b"' yields
						// images for a and b at positions 1 and 2, both using the one
						// actionCallback.
						String[] separate = imageTitle.split(",");
						for(int i=0; i < separate.length; i++){
							ImageView imageView = createImageView(activity, actionCallback, i+1);
							setBitmapTitle(separate[i].trim().replace("\"",""), imageView);
							action_layout.addView(imageView);
						}
					}else{
						ImageView imageView = createImageView(activity, actionCallback, 0);
						setBitmapTitle(imageTitle, imageView);
						action_layout.addView(imageView);
					}
				}else if(actionTitle != null){
					// 기존에 만들어진 action에 , (콤마)를 접목
					if(actionTitle.contains(",")){
						// The i-th title uses the i-th comma entry of actionCallback, so
						// "Edit,Del" pairs with "onEdit,onDel". If that list is shorter, the index
						// error is caught below and later titles get no button.
						String[] conversionTitles = actionTitle.split(",");
						String[] conversionTitleColors = actionCallback.split(",");
						for(int i=0; i < conversionTitles.length; i++){
							TextView textView = createTextView(activity, conversionTitleColors[i], i+1);
							textView.setText(conversionTitles[i]);
							if(actionTitleColor != null) {
								textView.setTextColor(Color.parseColor(actionTitleColor));
							}
							action_layout.addView(textView);
						}

					}else{
						TextView textView = createTextView(activity, actionCallback, 0);
						textView.setText(actionTitle);
						if(actionTitleColor != null) {
							textView.setTextColor(Color.parseColor(actionTitleColor));
						}
						action_layout.addView(textView);
					}
				}
			}
		
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the base image button but replaces its listener, so a tap opens the picker built from
	 * arrayToString.
	 */
	private ImageView createImageView(final UltronWebActivity activity, final String actionCallback, final int position, final String arrayToString){
		ImageView imageView = createImageView(activity, actionCallback, position);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(activity, arrayToString);
			}
		});
		return imageView;
	}

	/**
	 * Text counterpart of the overload above; its replacement listener sends taps to createDialog
	 * only.
	 */
	private TextView createTextView(final UltronWebActivity activity, final String actionCallback, final int position, final String arrayToString){
		TextView textView = createTextView(activity, actionCallback, position);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(activity, arrayToString);
			}
		});
		return textView;
	}

	@Override
	protected PluginResult doInBackground(Void... voids) {
		return null;
	}
}
