/*
 * Performs one HTTP GET or POST per call through HttpURLConnection and returns the response as a
 * string, a JSON-parsed map, a byte array, a file or a re-encoded image. Each public request or
 * download method calls sendRequest, which builds the URL or body from the settings fields, copies
 * WebView cookies into the request, checks the status and returns a buffered body stream. The
 * caller reads that stream, then in its finally block disconnects the shared connection field and
 * clears the stored context. Settings such as method, multipart, timeouts and charset persist
 * across calls on one instance, while connection, params and responseHeaders are overwritten by
 * each request, so two requests running at once on one instance would share and clear the same
 * connection field.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpRequest {
    public static final String TAG = "HttpRequest";
    /**
     * Separator used throughout multipart bodies, where boundary lines, part headers and values
     * are each ended by CRLF.
     */
    public static final String LINE_FEED = "\r\n";
    /**
     * Read buffer size for downloadBytes and downloadFile, which usually move larger bodies than
     * text responses.
     */
    public static final int BUFF_SIZE_DOWNLOAD = 8192;
    /**
     * Used to buffer the response stream, to drain the 500 error body and to read string
     * responses.
     */
    public static final int BUFF_SIZE = 4096;
    /**
     * Output buffer for the request body; the whole body is written in one call, so this size only
     * affects chunking.
     */
    public static final int BUFF_SIZE_OUTPUT = 1024;

    /**
     * Milliseconds, applied in sendRequest to connect and read respectively; expiry surfaces as
     * TimeoutException.
     */
    private int timeoutConnection = 20000;
    private int timeoutRead = 20000;

    /**
     * Encodes POST bodies and decodes string responses and 500 error bodies; it is also written
     * into each multipart part's Content-Type.
     */
    private String charset = "UTF-8";
    /**
     * Fixed once per instance from the construction time and reused by every multipart request, so
     * no parameter value may contain this text or the server would split parts there.
     */
    private String boundary = "ExampleBoundary" + String.valueOf(System.currentTimeMillis());

    /**
     * Cookies are copied only when this flag is set and a context is stored; availableCookieSync
     * reports the same condition.
     */
    private boolean cookieSyncEnabled = true;
    private boolean postMethod = false;
    private boolean multipart = false;
    private boolean urlEncoding = false;
    private boolean keepAlive = false;

    /**
     * Every public request method sets this to null in its finally block, so a context given to
     * enableCookieSync lasts only until the next request ends.
     */
    private Context context = null;
    /**
     * Assigned in sendRequest and disconnected, then nulled, by the public method that called it.
     */
    private HttpURLConnection connection;
    private Map<String, Object> params;
    /**
     * Recorded right after the status code is read, so error responses also leave their headers
     * here even though an exception follows.
     */
    private Map<String, List<String>> responseHeaders = null;

    /**
     * Wraps the stream in GZIPInputStream only when Content-Encoding is exactly "gzip"; a null
     * stream is returned as null.
     */
    @Nullable
    private static InputStream unwrapGzip(HttpURLConnection connection, @Nullable InputStream stream) throws IOException {
        if (stream != null && "gzip".equals(connection.getContentEncoding())) {
            return new GZIPInputStream(stream);
        }
        return stream;
    }


    /**
     * Returns the buffered body only for status 200. A 500 has its error body read and logged and
     * raises ServerException; other statuses raise NetworkException when a context is known and
     * the device is offline, else ServerException. The returned stream stays open and the
     * connection stays connected, so the caller must close the stream and disconnect.
     */
    private InputStream sendRequest(Context context, String url, Map<String, Object> args) throws RequestException {
        OutputStream out = null;
        URL u;
        String requestUrl;
        String requestArgs = null;
        try {
            // Only a non-null context replaces the stored one, so passing null keeps a context set
            // earlier through enableCookieSync.
            if (context != null) this.context = context;
            params = args;

            if (postMethod) {
                requestUrl = url;
                int delimIndex = url.indexOf("?");
                if (delimIndex > 0) {
                    requestUrl = url.substring(0, delimIndex);
                    String queryString = url.substring(delimIndex + 1);
                    if (params == null) {
                        // A map is created here only when no args were given but the URL carries a
                        // query to merge.
                        params = new HashMap<String, Object>();
                    }
                    params = UrlUtil.addParamsWithQueryString(params, queryString);
                }
                u = new URL(requestUrl);
                // Debug builds log the full URL; otherwise only getFile(), the path plus query.
                LogUtil.i(TAG, "Request[POST] to: " + (LogUtil.DEBUG ? requestUrl : u.getFile()));
            } else {
                requestUrl = url;
                // Null or empty args leave the GET URL exactly as given.
                if (args != null && args.size() > 0) {
                    requestUrl = UrlUtil.addParamsToURL(url, params);
                }
                // Runs after params are appended, so the added parameters are encoded too; URLs
                // without "?" are left alone.
                if (urlEncoding && requestUrl.contains("?")) {
                    requestUrl = UrlUtil.encodeQuery(requestUrl);
                }
                u = new URL(requestUrl);
                LogUtil.i(TAG, "Request[GET] to: " + (LogUtil.DEBUG ? requestUrl : u.getFile()));
            }

            // Firebase Performance wraps the connection so the request is measured. A non-HTTP URL
            // fails this cast, and the catch-all below turns that into RequestException.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
            connection.setConnectTimeout(timeoutConnection);
            connection.setReadTimeout(timeoutRead);

            // App-wide headers from RequestHeaderManager are added only when a context is known.
            if (this.context != null) {
                RequestHeaderManager.getInstance().setAppRequestHeader(this.context, connection);
            }

            if(keepAlive) {
                connection.setRequestProperty("Connection", "Keep-Alive");
            } else {
                connection.setRequestProperty("Connection", "close");
            }

            if (cookieSyncEnabled && this.context != null) {
                // Must run before connect, since request headers cannot be changed once the
                // request is sent.
                setCookieFromWebkit(TAG, this.context, connection);
            }

            if (postMethod) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                byte[] buffer;
                // Both bodies are built as whole strings, and every value is sent as text through
                // toString.
                if (multipart) {
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    requestArgs = buildMultipartBody(params);
                    buffer = requestArgs.getBytes(charset);
                } else {
                    // Keys and values are joined as sent, without percent-encoding.
                    requestArgs = buildQueryString(params);
                    buffer = requestArgs.getBytes(charset);
                }
                // Content-Length is the encoded byte count, not the character count: "é" is one
                // char but two UTF-8 bytes, and the written bytes must match this length exactly.
                connection.setFixedLengthStreamingMode(buffer.length);
                out = new BufferedOutputStream(connection.getOutputStream(), BUFF_SIZE_OUTPUT);
                out.write(buffer);
                // Closed and nulled here so the finally block closes it only when the write
                // failed.
                out.close();
                out = null;

            } else {
                connection.setRequestMethod("GET");
            }

            // For POST, getOutputStream has already opened the connection, and this call is then
            // ignored.
            connection.connect();
            int status = connection.getResponseCode();
            responseHeaders = connection.getHeaderFields();

            // Only 200 counts as success; 201 or 204, for example, fall to the last branch and
            // throw.
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                in = new BufferedInputStream(in, BUFF_SIZE);

                // Set-Cookie headers are stored in WebView only for successful responses.
                if (cookieSyncEnabled && this.context != null) {
                    syncCookieToWebkit(TAG, this.context, connection);
                }

                if (LogUtil.DEBUG) {
                    LogUtil.d(TAG, "Response from: " + requestUrl + ((requestArgs != null)? "?" + requestArgs : ""));
                }
                return in;

            } else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // The whole error body is drained into memory so it can be logged before throwing.
                InputStream in = new BufferedInputStream(connection.getErrorStream(), BUFF_SIZE);
                ByteArrayOutputStream outError = new ByteArrayOutputStream(BUFF_SIZE);

                byte[] buf = new byte[BUFF_SIZE];
                int nn = 0;
                while (((nn = in.read(buf)) != -1)) {
                    outError.write(buf, 0, nn);
                }

                in.close();
                String msg = new String(outError.toByteArray(), charset);
                outError.close();

                LogUtil.e(TAG, "Internal server error.\n" + msg);

                throw new ServerException("Internal server error. http status code: " + status + " request: " + requestUrl);

            } else {
                // An offline device is reported as NetworkException so callers can tell it apart
                // from a server-side failure.
                if (this.context != null && !NetworkUtil.isConnected(this.context)) {
                    throw new NetworkException("Not connected network. http status code: " + status + " request: " + requestUrl);
                } else {
                    throw new ServerException("Response error. http status code: " + status + " request: " + requestUrl);
                }
            }

        } catch (SocketTimeoutException ex) {
            throw new TimeoutException("Timeout occurred.", ex);

        } catch (Throwable t) {
            // The catch-all also catches the exceptions thrown above; RequestException instances
            // pass through unchanged instead of being wrapped.
            if (t instanceof RequestException) {
                throw (RequestException) t;

            } else if (this.context != null && ! NetworkUtil.isConnected(this.context)) {
                throw new NetworkException("Not connected network.", t);

            } else {
                throw new RequestException("Fail to request.", t);
            }

        } finally {
            // Non-null only when writing the body failed before the close above.
            if (out != null) {
                try { out.close(); } catch (Exception e) {}
            }
        }
    }

    /**
     * Joins entries as key=value with '&' and no encoding, in map iteration order; a null map
     * gives "" and a null value gives "key=". For example {a=1, b=null} in insertion order yields
     * "a=1&b=".
     */
    public static String generateParameters(Map<String, String> params) {
        if (params == null) return "";
        final StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append('=');
            sb.append((value != null)? value : "");
            if (it.hasNext()) sb.append('&');
        }
        return sb.toString();
    }

    /**
     * Reads the WebView cookies for the connection's URL and sends them as the Cookie header.
     * Before Lollipop, CookieSyncManager must exist before CookieManager is used. Any failure is
     * only logged, so the request proceeds without cookies.
     */
    public static void setCookieFromWebkit(String TAG, Context context, URLConnection connection) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();

            String url = connection.getURL().toString();
            String cookie = cookieManager.getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
                if (LogUtil.DEBUG) {
                    LogUtil.v(TAG, "Cookie: " + cookie);
                }
            }
        } catch (Throwable t) {
            LogUtil.w(TAG, "Fail to set cookie from Webkit." , t);
        }

    }

    /**
     * Stores each Set-Cookie value from the response under the connection's URL, then persists the
     * store with sync before Lollipop or flush after. Failures are logged and ignored so a
     * successful response is still returned.
     */
    public static void syncCookieToWebkit(String TAG, Context context, URLConnection connection) {
        try {
            Map<String, List<String>> headers = connection.getHeaderFields();
            if (headers == null) return;

            List<String> cookies = headers.get("Set-Cookie");
            if (cookies != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(context);
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                String url = connection.getURL().toString();
                for (String cookie : cookies) {
                    if (LogUtil.DEBUG) {
                        LogUtil.v(TAG, "Set-Cookie: " + cookie + " for " + url);
                    }
                    cookieManager.setCookie(url, cookie);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    cookieManager.flush();
                }

            }
        } catch (Throwable t) {
            LogUtil.w(TAG, "Fail to sync cookie to Webkit.", t);
        }
    }

    /**
     * Mirrors the exact check sendRequest makes before copying cookies in either direction.
     */
    public boolean availableCookieSync() {
        return cookieSyncEnabled && context != null;
    }
    

    /**
     * 요청 정보의 쿼리 스트링을 생성한다.
     */
    protected String buildQueryString(Map<String, Object> params) throws UnsupportedEncodingException {
        // Values go in through toString without encoding, null values give "key=", and '&' is
        // added only between entries, so {a=1, b=x} yields "a=1&b=x".
        final StringBuilder sb = new StringBuilder();
        if (params != null) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                sb.append(key).append('=');
                if (value != null) {
                    sb.append(value.toString());
                }
                if (it.hasNext()) sb.append('&');
            }
        }
        return sb.toString();
    }

    /**
     * 멀티파트 타입의 본문 텍스트를 생성한다.
     */
    protected String buildMultipartBody(Map<String, Object> params)
            throws UnsupportedEncodingException {
        // A null map yields an empty body with no closing delimiter, while an empty map yields
        // only "--boundary--" and CRLF.
        final StringBuilder sb = new StringBuilder();
        if (params != null) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();

                sb.append(buildPart(key, value));
            }
            sb.append(buildMultipartFooter());
        }
        return sb.toString();
    }

    /**
     * 멀티파트 요청 본문의 끝 경계를 생성한다.
     */
    protected String buildMultipartFooter() {
        // The two trailing dashes mark the final delimiter that ends the body.
        return "--" + boundary + "--" + LINE_FEED;
    }

    /**
     * 멀티파트 요청 본문의 파라미터를 생성한다.
     */
    protected String buildPart(String key, Object value)
            throws UnsupportedEncodingException {

        // For key "a", value 1 and charset UTF-8, this produces "--B", CRLF, the disposition line
        // with name="a", "Content-Type: text/plain; charset=UTF-8", a blank line, then "1" and
        // CRLF. The key is inserted without escaping quotes.
        final StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_FEED);
        sb.append("Content-Type: text/plain; charset=").append(charset).append("").append(LINE_FEED);
        sb.append(LINE_FEED);

        sb.append((value != null)? value.toString() : "").append(LINE_FEED);
        return sb.toString();
    }

    public void disableCookieSync() {
        cookieSyncEnabled = false;
    }

    /**
     * Uses the current method setting with no args and holds the whole body in memory.
     */
    public byte[] downloadBytes(Context context, String url) throws RequestException {
        ByteArrayOutputStream outs = null;
        InputStream in = null;
        try {
            in = sendRequest(context, url, null);

            outs = new ByteArrayOutputStream(BUFF_SIZE_DOWNLOAD);
            byte[] buff = new byte[BUFF_SIZE_DOWNLOAD];
            int nn = 0;
            while (((nn = in.read(buff)) != -1)) {
                outs.write(buff, 0, nn);
            }
            return outs.toByteArray();

        } catch (RequestException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new RequestException("Fail to get response data.", ex);

        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception e) {}
            }
            if (outs != null) {
                try { outs.close(); } catch (Exception e) {}
            }
            // Each public method ends the request here, so the instance is ready for the next
            // call.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            this.context = null;
        }
    }

    /**
     * The null check happens before any network traffic. Failures other than RequestException
     * delete the file only once the output stream was opened, because a RequestException from
     * sendRequest leaves no file behind.
     */
    public void downloadFile(Context context, String url, Map<String, Object> args, File downloadFile) throws RequestException {
        InputStream in = null;
        OutputStream outs = null;
        if (downloadFile == null) throw new RequestException("Invalid download file.");

        try {
            in = sendRequest(context, url, args);
            outs = new BufferedOutputStream(new FileOutputStream(downloadFile), BUFF_SIZE_DOWNLOAD);

            byte[] buff = new byte[BUFF_SIZE_DOWNLOAD];
            int nn = 0;
            while ((nn = in.read(buff)) != -1) {
                outs.write(buff, 0, nn);
            }
        } catch (RequestException ex) {
            throw ex;
        } catch (Throwable ex) {
            if (outs != null) if(downloadFile.exists()) downloadFile.delete();
            throw new RequestException("Fail to get response data.", ex);

        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception e) {}
            }
            if (outs != null) {
                try { outs.close(); } catch (Exception e) {}
            }
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            this.context = null;
        }
    }

    /**
     * Decodes the whole body into a Bitmap and re-encodes it at quality 100: JPEG when the URL
     * ends with ".jpg" in any case, PNG otherwise, so "x.jpeg" or "x.jpg?v=1" is saved as PNG.
     */
    public void downloadImage(Context context, String url, Map<String, Object> args, File downloadFile) throws RequestException {
        InputStream in = null;
        OutputStream outs = null;
        Bitmap bitmap = null;
        try {
            in = sendRequest(context, url, args);
            bitmap = BitmapFactory.decodeStream(in);
            outs = new BufferedOutputStream(new FileOutputStream(downloadFile), BUFF_SIZE);
            if (url.toLowerCase().endsWith(".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outs);
            }

        } catch (RequestException ex) {
            throw ex;

        } catch (Throwable ex) {
            // The file is deleted only when a bitmap was decoded and a target was given.
            if (bitmap != null && downloadFile != null) {
                if(downloadFile.exists()) downloadFile.delete();
            }
            throw new RequestException("Fail to download image.", ex);

        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception e) {}
            }
            if (outs != null) {
                try { outs.close(); } catch (Exception e) {}
            }
            // Frees the bitmap's pixel memory once the file is written or the attempt has failed.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            this.context = null;
        }
    }

    /**
     * A null context keeps any stored one, and the stored context is cleared when the next request
     * ends.
     */
    public void enableCookieSync(Context context) {
        cookieSyncEnabled = true;
        if (context != null) {
            this.context = context;
        }
    }

    public String getCharset() {
        return charset;
    }

    /**
     * Holds the headers of the most recent response, including error responses, and is null before
     * the first request.
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public int getTimeoutConnection() {
        return timeoutConnection;
    }

    public int getTimeoutRead() {
        return timeoutRead;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public boolean isPostMethod() {
        return postMethod;
    }

    public boolean isUrlEncoding() {
        return urlEncoding;
    }

    /**
     * Sends the request with no extra parameters.
     */
    public String request(Context context, String url) throws RequestException {
        return request(context, url, null);
    }

    public HashMap requestData(Context context, String url) throws RequestException {
        return requestData(context, url, null);
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setPostMethod(boolean postMethod) {
        this.postMethod = postMethod;
    }

    public void setTimeoutConnection(int timeoutConnection) {
        this.timeoutConnection = timeoutConnection;
    }

    public void setTimeoutRead(int timeoutRead) {
        this.timeoutRead = timeoutRead;
    }

    public void setUrlEncoding(boolean urlEncoding) {
        this.urlEncoding = urlEncoding;
    }

    /**
     * Reads the whole body into memory and decodes it with the charset field, whatever charset the
     * response declares.
     */
    public String request(Context context, String url, Map<String, Object> args) throws RequestException {
        InputStream in = null;
        ByteArrayOutputStream outs = null;
        try {
            in = sendRequest(context, url, args);
            outs = new ByteArrayOutputStream(BUFF_SIZE);
            byte[] buff = new byte[BUFF_SIZE];
            int nn = 0;
            while (((nn = in.read(buff)) != -1)) {
                outs.write(buff, 0, nn);
            }
            in.close();
            in = null;
            // The input stream is closed and nulled before decoding so the finally block skips it.
            String result = new String(outs.toByteArray(), charset);
            outs.close();

            return result;

        } catch (RequestException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new RequestException("Fail to get response string.", ex);
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception e) {}
            }
            if (outs != null) {
                try { outs.close(); } catch (Exception e) {}
            }
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            this.context = null;
        }
    }

    /**
     * Passes the open body stream to JsonParser2.parseJSON; any non-request failure there is
     * wrapped as a parse failure.
     */
    public HashMap requestData(Context context, String url, Map<String, Object> args) throws RequestException {
        InputStream in = null;
        try {
            in = sendRequest(context, url, args);

            return JsonParser2.parseJSON(in);

        } catch (RequestException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new RequestException("Fail to parse response data.", ex);
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception e) {}
            }
            // The connection is released even when parsing throws.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            this.context = null;
        }
    }
}
