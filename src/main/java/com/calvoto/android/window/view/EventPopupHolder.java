/*
 * Shows one randomly chosen event banner from a shared list and reports ad views and clicks.
 * refreshView picks an index into the list, loads that entry's image and sends a view report. A
 * later tap opens that same entry's URL and sends a click report. Both reports turn the query
 * string of the entry's delivery URL into parameters for the ad API and ignore the reply.
 */
package com.calvoto.android.window.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.response.EventPopupResult.EventPopupEntity;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiCommonResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventPopupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	/**
	 * Index into eventList of the entry on screen. Only refreshView sets it and onClick reads it,
	 * so before the first refresh a tap acts on entry 0.
	 */
	public int itemPosition = 0;
	
	public RelativeLayout layoutItem;
	public GImageView ivImage;
	
	/**
	 * Held by reference, so changes the owner makes to the list show up at the next refresh or
	 * tap.
	 */
	List<EventPopupEntity> eventList;
	
	MobileApiService adApi;
	
	Random random = new Random();

	public EventPopupHolder(View itemView, List<EventPopupEntity> eventList) {
		super(itemView);
		adApi = ApiClientFactory.getPastServiceBuilder(itemView.getContext()).create(MobileApiService.class);
		this.eventList = eventList;
		layoutItem = (RelativeLayout) itemView.findViewById(R.id.layout_item);
		ivImage = (GImageView) itemView.findViewById(R.id.iv_image);
		layoutItem.setOnClickListener(this);
	}

	private void requestAdClick(EventPopupEntity eventPopupItem) {
		try {
			// Turning &amp; back into & lets Uri split an HTML-escaped URL into separate query
			// parameters. A null URL or an opaque URI throws, and the empty catch drops the
			// report.
			Uri uri = Uri.parse(eventPopupItem.deliveryUrl.replaceAll("&amp;", "&"));
			Map<String, String> query_map = parseQueryParams(uri);
			Call<ApiCommonResult> ad_click_call = adApi.getAdClick(query_map);
			ad_click_call.enqueue(new Callback<ApiCommonResult>() {
				@Override
				public void onResponse(Call<ApiCommonResult> call, Response<ApiCommonResult> response) {
					
				}

				@Override
				public void onFailure(Call<ApiCommonResult> call, Throwable t) {

				}
			});
		} catch (Exception e) {

		}
	}

	private void requestAdView(EventPopupEntity eventPopupItem) {
		try {
			Uri uri = Uri.parse(eventPopupItem.deliveryUrl.replaceAll("&amp;", "&"));
			Map<String, String> query_map = parseQueryParams(uri);
			Call<ApiCommonResult> ad_view_call = adApi.getAdView(query_map);
			ad_view_call.enqueue(new Callback<ApiCommonResult>() {
				@Override
				public void onResponse(Call<ApiCommonResult> call, Response<ApiCommonResult> response) {
					
				}

				@Override
				public void onFailure(Call<ApiCommonResult> call, Throwable t) {

				}
			});
		} catch (Exception e) {

		}
	}

	private Map<String, String> parseQueryParams(Uri uri) {
		Map<String, String> query_map = new HashMap<String, String>();
		Set<String> param_names = uri.getQueryParameterNames();
		// getQueryParameter returns the first value for a name, so a=1&a=2 yields a=1.
		for (String name : param_names) {
			query_map.put(name, uri.getQueryParameter(name));
		}
		return query_map;
	}

	@Override
	public void onClick(View v) {
		
		EventPopupEntity eventPopupItem = eventList.get(itemPosition);
		Context context = itemView.getContext();
		
		try {
		
			// The _blank target opens the URL outside the app through ACTION_VIEW. NEW_TASK lets
			// startActivity succeed even when the view's context is not an Activity.
			if ("_blank".equals(eventPopupItem.urlTarget)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(eventPopupItem.url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				HybridActivity.invokeWithUrl(context, eventPopupItem.url);
			}
			
		} catch (Exception e) {
			
		} finally {
			// Runs in finally, so the click is reported even when opening the URL threw.
			requestAdClick(eventPopupItem);
		} 
		 
		
	}
	
	public void refreshView() {
		// Picks uniformly from 0 to size-1; for example, size 3 gives 0, 1 or 2. An empty list
		// makes nextInt throw IllegalArgumentException.
		itemPosition = random.nextInt(eventList.size());
		ivImage.loadWithImageUrl(eventList.get(itemPosition).imageUrl, "none");
		
		requestAdView(eventList.get(itemPosition));
	}
	
}
