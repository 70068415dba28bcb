/*
 * Plays a video whose address comes from the "url" query parameter. A URI with more than one
 * parameter is split into a map. When a "download" entry is present, a feed Nasmo model is filled
 * from the decoded memo, cc, url and type values. It goes to NasmoPlayerManager in download mode
 * when download is exactly "true". Otherwise the player class is started by reflection. Any
 * exception is dropped, and super.onPreExecute still runs.
 */
package com.calvoto.android.hybrid.plugin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.calvoto.android.manager.NasmoPlayerManager;
import com.calvoto.android.support.fileupload.Util.JsonParser2;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.net.URLDecoder;
import java.util.HashMap;

public class Nasmo extends AbsPlugIn {

    public Nasmo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    /**
     * Finds the class by name and calls its static invoke(Context, String); a missing class or
     * failed call is printed and ignored.
     */
    void defaultNasmoPlayerLaunch(String url) {
        try {
            Class.forName("com.calvoto.nasmo.player.NasmoPlayer").getMethod( "invoke", Context.class, String.class).invoke(null, getContext(), url);
        } catch ( Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute() {

        try {
            final Uri uri = getUri();
            final String url = uri.getQueryParameter("url");
            // A URI with a single query parameter has no "&", so it goes straight to the reflected
            // player.
            if(uri.toString().contains("&")) {
                HashMap<String, String> maps = JsonParser2.schemeParser(getUri().toString());
                if(maps.containsKey("download")) {
                    // A "download" key whose value is null launches nothing at all.
                    if (maps.get("download") != null) {
                        String download = String.valueOf(maps.get("download"));
                        com.calvoto.android.feed.model.Nasmo nasmo = new com.calvoto.android.feed.model.Nasmo();
                        if (maps.containsKey("memo")) {
                            // Values are URL-decoded as UTF-8, so "%20" and "+" become spaces.
                            nasmo.memo = URLDecoder.decode(String.valueOf(maps.get("memo")), "utf-8");
                        }
                        if (maps.containsKey("cc")) {
                            nasmo.place = URLDecoder.decode(String.valueOf(maps.get("cc")), "utf-8");
                        }
                        // The movie address comes from the parsed map, not from the url read
                        // through getQueryParameter above.
                        nasmo.movieUrl = URLDecoder.decode(String.valueOf(maps.get("url")), "utf-8");
                        // The comparison is case-sensitive, so "TRUE" takes the reflected player
                        // path.
                        if (download.equals("true")) {
                            // Both branches make the same call with download mode on; "type" only
                            // sets gameType on the model.
                            if (maps.containsKey("type")) {
                                nasmo.gameType = maps.get("type");
                                NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(getContext(), nasmo, true);
                            } else {
                                NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(getContext(), nasmo, true);
                            }
                        } else
                            defaultNasmoPlayerLaunch(url);
                    }
                } else {
                    defaultNasmoPlayerLaunch(url);

                    // Without a download key the player is launched now and again 1000 ms later;
                    // the Handler posts to the looper of the thread running onPreExecute.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            defaultNasmoPlayerLaunch(url);
                        }
                    }, 1000);

                }

            } else {
                defaultNasmoPlayerLaunch(url);
            }

        } catch (Exception e) {}
        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... values) {
        return null;
    }
}
