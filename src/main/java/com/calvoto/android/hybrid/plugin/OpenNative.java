/*
 * Routes a bridge call from the web page to a native screen, chosen by the case-insensitive "type"
 * query parameter of the plugin URI. All work happens on the UI thread in onPreExecute, and
 * doInBackground does nothing. Each recognised type reads one id or tag from the same URI and
 * opens the matching activity. An unrecognised type does nothing. Unlike the sibling plugins,
 * super.onPreExecute runs after the dispatch rather than before it.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;
import android.widget.Toast;

import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.ui.profile.CompareAbilityActivity;
import com.calvoto.android.window.activity.WindowTagActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class OpenNative extends AbsPlugIn {

	public OpenNative(UltronWebView webview, Uri uri) {
		super(webview, uri);
	}
	
	private final String TYPE_NASMO = "createNasmoFeed";
	private final String TYPE_SCORECARD = "createScorecardFeed";
	private final String TYPE_MODIFY_FEED = "modifyFeed";
	private final String TYPE_OPEN_FEED = "openFeed";
	private final String TYPE_SEARCH_TAG = "searchTag";
	private final String TYPE_COMPARE_FRIEND = "compareFriend";

	@Override
	protected PluginResult doInBackground(Void... voids) {
		return null;
	}

	@Override
	protected void onPreExecute() {
		Uri uri = getUri();
		// This is a substring test on the raw query string, not a check for a parameter named
		// exactly "type".
		if (uri.getQuery().contains("type")) {
			String type = uri.getQueryParameter("type");
			if(type.equalsIgnoreCase(TYPE_NASMO)) {
				long nasmoNo = Long.valueOf(uri.getQueryParameter("nasmoNo"));
				Toast.makeText(getContext(), "TODO : nasmoNo : "+nasmoNo, Toast.LENGTH_SHORT).show();
			}else if(type.equalsIgnoreCase(TYPE_SCORECARD)) {
				int scorecardNo = Integer.valueOf(uri.getQueryParameter("scorecardNo"));
				Toast.makeText(getContext(), "TODO : scorecardNo : "+scorecardNo, Toast.LENGTH_SHORT).show();
			}else if(type.equalsIgnoreCase(TYPE_MODIFY_FEED)) {
				int feedNo = Integer.valueOf(uri.getQueryParameter("feedNo"));
				Toast.makeText(getContext(), "TODO : feedNo : "+feedNo, Toast.LENGTH_SHORT).show();
			}else if(type.equalsIgnoreCase(TYPE_OPEN_FEED)) {
				// feedNo must be a decimal int, e.g. "feedNo=42"; otherwise Integer.valueOf throws
				// NumberFormatException and no screen is opened.
				int feedNo = Integer.valueOf(uri.getQueryParameter("feedNo"));
				FeedDetailActivity.invoke(getContext(), feedNo);
			}else if(type.equalsIgnoreCase(TYPE_SEARCH_TAG)) {
				String tag = uri.getQueryParameter("tag");
				WindowTagActivity.invoke(getContext(), tag);
			}else if(type.equalsIgnoreCase(TYPE_COMPARE_FRIEND)) {
				int userNo = Integer.valueOf(uri.getQueryParameter("userNo"));
				CompareAbilityActivity.Companion.invoke(getContext(), userNo);
			}
		}
		super.onPreExecute();
	}
}
