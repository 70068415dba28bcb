/*
 * Fetches video info for a sequence id from the configured server on a background thread. It picks
 * the plain or encryption endpoint by the constructor flag, and parses the JSON body with Gson
 * into CommonRes. It then converts the entity's dates and hands the entity to onPostExecute, which
 * maps it to a localized error string before calling deliverResult. Network, parse and I/O
 * failures all become a null result.
 */
package com.calvoto.nasmo.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.calvoto.nasmo.network.res.CommonRes;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

import resources.ResponseCodeMessages;
import urls.UrlPrefixes;

public abstract class NasmoInfoTask extends AsyncTask<String, Integer, OriginNasmoInfo> {
    private final String logTag = "NasmoPlayer";
    private Context context;
    private boolean encrypted = false;

    public NasmoInfoTask(Context context, boolean encrypted) {
        this.context = context;
        this.encrypted = encrypted;
    }

    @Override
    protected OriginNasmoInfo doInBackground(String... params) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        OriginNasmoInfo result = null;

        try {
            // The UrlPrefixes.serverUrl value is read at call time, so NasmoHelper.setServerUrl
            // must run before this task for the chosen host to apply.
            String urlStr = encrypted ? UrlPrefixes.serverUrl + "/apps/rest/call/GET::=nasmo=player=encryption=show?nasmoSeq=" + params[0] :
                    UrlPrefixes.serverUrl + "/apps/rest/call/GET::=nasmo=player=show?nasmoSeq=" + params[0];
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");
            conn.connect();

            // HttpURLConnection throws on error statuses here, and the catch below turns that into
            // a null result.
            InputStream in = conn.getInputStream();
            StringBuffer sb = new StringBuffer();

            if (in == null) {
                return null;
            } else {
                reader = new BufferedReader(new InputStreamReader(in));
                String inputStr;
                // readLine strips line terminators, so each line is rejoined with a newline before
                // parsing.
                while ((inputStr = reader.readLine()) != null)
                    sb.append(inputStr + "\n");

                if (sb.length() == 0) {
                    return null;
                } else {
                    String resStr = sb.toString();
                    Log.e(logTag, "GetNasmoInfo res = " + resStr);
                    Type listType = new TypeToken<CommonRes>(){}.getType();
                    CommonRes commonRes = new Gson().fromJson(resStr, listType);
                    result = commonRes.getEntity();
                    // A response that parses but has no entity still yields a non-null object.
                    // onPostExecute then judges it by its movie paths and does not report a failed
                    // request.
                    if(resStr != null && result == null) {
                        result = new OriginNasmoInfo();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // The finally block still runs after this return, disconnecting and closing the
            // reader.
            return null;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(result != null) {
            try {
                // A date that fails to parse is only logged; the result is still returned
                // unchanged.
                result.convertDateToTimemillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(OriginNasmoInfo originNasmoInfo) {
        // Runs on the UI thread. A null result reports requestFailed, and a result with neither
        // originalMoviePath nor moviePath reports noMoviePath. Any other result is delivered with
        // a null error.
        if(originNasmoInfo == null) {
            deliverResult(originNasmoInfo, context.getString(ResponseCodeMessages.Strings.requestFailed));
        } else {
            if(originNasmoInfo.originalMoviePath == null && originNasmoInfo.moviePath == null) {
                deliverResult(originNasmoInfo, context.getString(ResponseCodeMessages.Strings.noMoviePath));
            } else {
                deliverResult(originNasmoInfo, null);
            }
        }
    }

    /**
     * Subclasses receive the info, possibly null, with errStr set to null only on success.
     */
    protected abstract void deliverResult(OriginNasmoInfo originNasmoInfo, String errStr);
}
