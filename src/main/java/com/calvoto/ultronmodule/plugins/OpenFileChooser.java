/*
 * Lets the page pick one file and uploads it. The constructor shows a dialog fragment that opens
 * the system document picker, and the picked Uri comes back through a ValueCallback that releases
 * a one-count latch. doInBackground waits on that latch and reads the file's display name and
 * last-modified column. It then posts the file stream as multipart to uploadUrl with a synchronous
 * client, so the response is in before the method returns. The response body becomes the success
 * value; a cancelled pick or a failed upload leaves it unset.
 */
package com.calvoto.ultronmodule.plugins;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.webkit.ValueCallback;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;

public class OpenFileChooser extends AbsPlugIn {

    PluginResult result = null;
    CountDownLatch cdl;
    String uploadUrl;
    String acceptType;
    Uri selectedItem;

    public OpenFileChooser(UltronWebView webView, Uri uri) {
        super(webView, uri);
        result = new PluginResult();
        // The callback is set here, so every outcome, including a cancelled pick, goes to the
        // success callback.
        result.callback = getCallbackMethod();
        cdl = new CountDownLatch(1);
        uploadUrl = uri.getQueryParameter("uploadUrl");
        acceptType = uri.getQueryParameter("acceptType");
        FileChooserFragment fcf = new FileChooserFragment();
        // The picker is shown here, before doInBackground runs, because only its answer releases
        // the latch that doInBackground waits on.
        fcf.show(webView.getWebActivityDelegate().getActivity().getSupportFragmentManager(), "openFileChooser", acceptType, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // A null value means no file was picked; the latch is released either way, so
                // doInBackground can go on.
                if(value != null){
                    selectedItem = (Uri) value;
                }
                cdl.countDown();
            }
        });
    }


    public static class FileChooserFragment extends DialogFragment {

        ValueCallback valueCallback;
        String type = "*/*";

        /**
         * The picker starts as soon as the fragment attaches, with request code 0; from KitKat on,
         * OPEN_DOCUMENT replaces GET_CONTENT.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                i.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(type);
            startActivityForResult(Intent.createChooser(i, "File Browser"), 0);
        }

        /**
         * Stores the callback and filter before the fragment is shown, so onAttach sees the chosen
         * type.
         */
        public void show(FragmentManager manager, String tag, String type, ValueCallback valueCallback) {
            this.valueCallback = valueCallback;
            if ((type != null) && (type.length() != 0)) {
                this.type = type;
            }
            show(manager, tag);
        }

        /**
         * The type is read only in onAttach, so this has an effect only when called before the
         * fragment attaches.
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * The request code is not checked. On OK the data string is parsed into a Uri, or null if
         * there is none, and finally clears the callback even if it throws. Any other result
         * reports null. The dialog is then dismissed, with state loss allowed.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String uriStr = data.getDataString();
                    Uri uri = (uriStr != null ? Uri.parse(uriStr) : null);
                    valueCallback.onReceiveValue(uri);
                } finally {
                    valueCallback = null;
                }
            } else {
                valueCallback.onReceiveValue(null);
                valueCallback = null;
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        try {
            cdl.await();
        } catch (InterruptedException e) {
        }

        // Skipped when nothing was picked, which leaves resultValue unset.
        if(selectedItem != null){

            Cursor c = getContext().getContentResolver().query(selectedItem, null, null,null,null);
            c.moveToNext();
            // Each column read falls back to its placeholder if the column is missing or the value
            // cannot be read.
            String fileName = "default_display_name";
            try {
                fileName = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }catch (Exception e){}
            // Despite its name, this holds the document's last-modified column, and it is used
            // below as the form field name.
            String contentType = "default_lastModify_date";
            try {
                contentType = c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED));
            }catch (Exception e){}

            RequestParams requestParams = new RequestParams();
            try {
                // The file is sent as application/octet-stream under that field name, with the
                // display name as its filename. If the stream cannot be opened, the params stay
                // empty and the post still goes out.
                requestParams.put(contentType,getContext().getContentResolver().openInputStream(selectedItem),fileName,"application/octet-stream");
            } catch (FileNotFoundException e) {
            }

            // SyncHttpClient runs the request on this thread, so the handler below has finished by
            // the time post returns and the result can be returned.
            AsyncHttpClient httpclient = new SyncHttpClient();
            httpclient.post(getContext(), uploadUrl, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    // The raw response text is the value given to the page; onFailure leaves it
                    // unset.
                    result.resultValue = responseBody;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

                }
            });
        }

        return result;
    }
}
