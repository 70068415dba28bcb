/*
 * Shows a feed's scorecard as a web page inside the row. The webView is bound in the constructor.
 * Each bind prepares the view's web delegate with a session header and then loads the scorecard
 * address for the feed's referNo with that same header.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.UrlConfig;

import com.calvoto.android.R;
import com.calvoto.android.component.GWebView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.gzauthlib.Auth;

import java.util.HashMap;

public class FeedShowScorecardViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder {

    @BindView(R.id.webview_scorecard)
    GWebView webView;

    public FeedShowScorecardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final Context ctx, Feed feed, int position) {
        // One header map serves both the delegate and loadUrl, so the page request and the
        // delegate's own handling carry the same session id.
        HashMap<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("GZ_SESSION_ID", Auth.getGZSessionID(ctx));

        // The cast assumes ctx is an AppCompatActivity; any other Context throws ClassCastException
        // here.
        webView.getWebActivityDelegate(additionalHttpHeaders).onCreate( (AppCompatActivity)ctx );
        String url = "https://" + UrlConfig.DOMAIN + "/scorecards/#/feed/"+ feed.referNo;
        webView.loadUrl(url, additionalHttpHeaders);
    }
}
