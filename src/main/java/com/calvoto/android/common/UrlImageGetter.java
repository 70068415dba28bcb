/*
 * Supplies images to Android's Html text parsing without blocking it. getDrawable hands back an
 * empty ProxyBitmapDrawable at once and starts an ImageDownloadTask for it. The task downloads and
 * decodes the image on a background thread. Then, on the main thread, it sizes the placeholder,
 * sets the placeholder's delegate to the decoded image and invalidates the container view so the
 * text redraws. A failed download leaves the placeholder as it was.
 */
package com.calvoto.android.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlImageGetter implements Html.ImageGetter {

    Context c;
    View container;

    public UrlImageGetter(View textView, Context context) {
        this.c = context;
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(String url) {
        ProxyBitmapDrawable urlDrawable = new ProxyBitmapDrawable();

        ImageDownloadTask asyncTask = new ImageDownloadTask(urlDrawable);

        asyncTask.execute(url);

        // Returned before the download ends; each call starts its own task, so the same URL used
        // twice is fetched twice.
        return urlDrawable;
    }

    public class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
        ProxyBitmapDrawable target;

        public ImageDownloadTask(ProxyBitmapDrawable target) {
            this.target = target;
        }

        private InputStream openStream(String uri) throws MalformedURLException, IOException {
            URL url = new URL(uri);
            // The connection is wrapped for Firebase Performance network tracing; the cast expects
            // an http or https URL, and any other scheme throws into fetchDrawable's catch.
            HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            return con.getInputStream();
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // download failed; keep the empty placeholder
            if (result == null) {
                return;
            }
            // Sizes the placeholder to the image's intrinsic size, e.g. a 120x80 image gives
            // bounds 0, 0, 120, 80.
            target.setBounds(0, 0, 0 + result.getIntrinsicWidth(), 0 + result.getIntrinsicHeight());
            target.delegate = result;
            container.invalidate();
        }

        public Drawable fetchDrawable(String urlString) {
            try (InputStream in = openStream(urlString)) {
                // createFromStream returns null for data it cannot decode; setBounds then throws,
                // and the catch turns that into a null result.
                Drawable drawable = Drawable.createFromStream(in, "src");
                drawable.setBounds(0, 0, 0 + drawable.getIntrinsicWidth(), 0 + drawable.getIntrinsicHeight());
                return drawable;
            } catch (Exception e) {
                Log.e("fetchDrawable", "e : " + e.toString());
                return null;
            }
        }
    }
}
