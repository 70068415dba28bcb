/*
 * Builds Retrofit instances whose OkHttp clients add a form-encoded content type and a shared
 * user-agent to each request; the session variant also adds session, app and OS headers. Each
 * client puts the same status interceptor ahead of its header interceptor. As a result, failures
 * from the header step, from the network or from a non-2xx response all end in a toast posted to
 * the main thread and an IOException for the caller. The user-agent string and the single reusable
 * toast are static state shared by all clients.
 */
package com.calvoto.gzauthlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 1.network Retrofit Builder 를 추출
 2.user agent setting
 3.toast 표시

 */


public class GZAuthNetwork {


    private static final String USER_AGENT = "user-agent";
    private static final String TAG = "GZAuthNetwork";

    /**
     * Shared by every client; showToast creates it once and afterwards only swaps its text, so a
     * burst of failures shows the latest message instead of stacking toasts.
     */
    public static Toast GZNetWorkToast;

    /**
     * Read inside the header interceptors on each request, not when a client is built, so until
     * setCustomUserAgent runs requests carry an empty user-agent value.
     */
    public static String userAgentString = "";


    private static HttpLoggingInterceptor loggingInterceptor;

    /**
     * Lazily creates one logging interceptor that all clients share; at level NONE it logs
     * nothing, and raising the level here would affect every client at once.
     */
    private static HttpLoggingInterceptor getLoggingInterceptor() {
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return loggingInterceptor;
    }

    /**
     * Interceptors run in the order added: logging, then the status check, then header rewriting,
     * so the status interceptor wraps the header step and also catches its exceptions.
     */
    private static OkHttpClient getSSLClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(getLoggingInterceptor());
        builder.addInterceptor(getStatusCodeSuccessfulIntercepter(context));
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces any content-type the request already had, while addHeader()
                // appends, so a request that set its own user-agent would carry both values.
                Request original = chain.request();
                // Request customization: add request headers
                Request request = original.newBuilder()
                        .header("content-type", "application/x-www-form-urlencoded")
                        .addHeader(USER_AGENT, userAgentString)
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });
        return builder.build();
    }

    /**
     * Each call creates a new OkHttpClient, so every Retrofit instance built below gets its own
     * client and interceptor chain.
     */
    private static OkHttpClient getClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(getLoggingInterceptor());
        builder.addInterceptor(getStatusCodeSuccessfulIntercepter(context));

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request request = original.newBuilder()
                        .header("content-type", "application/x-www-form-urlencoded")
                        .addHeader(USER_AGENT, userAgentString)
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });
        return builder.build();
    }

    /**
     * The session id and app version are looked up inside intercept, so a session stored after the
     * client was built is still sent with later requests.
     */
    private static OkHttpClient getClientWithSession(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(getLoggingInterceptor());
        builder.addInterceptor(getStatusCodeSuccessfulIntercepter(context));
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request request = original.newBuilder()
                        .header("GZ_SESSION_ID", Auth.getGZSessionID(context))
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("appId","dotcom")
                        .addHeader("appVersion", UtilVersion.getVersionName(context))
                        .addHeader("osName","android")
                        .addHeader("osVersion", Build.VERSION.RELEASE)
                        .addHeader(USER_AGENT, userAgentString)
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        return builder.build();
    }

    /**
     * Only responses for which isSuccessful holds (codes 200 to 299) are returned; every other
     * outcome posts at most one toast and then throws.
     */
    public static Interceptor getStatusCodeSuccessfulIntercepter(final Context context){
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // OkHttp runs interceptors off the main thread, and a Toast needs a Looper thread,
                // so each message is posted to the main looper.
                final Handler handler = new Handler(Looper.getMainLooper());
                try {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    if (response.isSuccessful()){
                        return response;
                    }
                    // The failed response is closed before throwing so its body does not keep the
                    // connection; its status code stays readable afterwards.
                    response.close();
                    // Classification is by first digit: 404 becomes "404" and gets the 4xx toast,
                    // 503 gets the 5xx toast, and a code such as 304 shows nothing but still falls
                    // through to the IOException.
                    if(String.valueOf(response.code()).startsWith("4")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(context,"서버로부터 응답이 없습니다.\n잠시 후 시도해주세요..");
                            }
                        });
                    } else if(String.valueOf(response.code()).startsWith("5")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(context,"서버로부터 응답이 없습니다.\n잠시 후 시도해주세요...");
                            }
                        });
                    }

                } catch (Exception e) {
                    // Reached when proceed or the header interceptor throws; with no active
                    // network one message is shown, otherwise a server communication message, and
                    // errors from the check itself are only printed.
                    try {
                        if(!haveNetworkConnection(context)){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(context,"네트워크 연결 후 시도해주세요.");
                                }
                            });
                        }else{
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(context,"서버와의 통신이 원활하지 않습니다\n잠시 후 시도해주세요.");
                                }
                            });
                        }
                    }catch(Exception exception){
                        exception.printStackTrace();
                    }
                }
                // Callers therefore receive a message-less IOException; neither the caught
                // exception nor the status code is attached.
                throw new IOException();
            }
        };

    }

    /**
     * Returns true whenever a default network exists, without checking whether it is actually
     * connected.
     */
    public static boolean haveNetworkConnection(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null);
    }

    /**
     * Called from the main looper via the status interceptor; the toast keeps the context from its
     * first creation.
     */
    public static void showToast(Context context, String message){
        if(GZNetWorkToast == null){
            GZNetWorkToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }else{
            GZNetWorkToast.setText(message);
        }
        GZNetWorkToast.show();
    }


        /**
         * Resolves the base URL from idc and isUseSSL through Auth and pairs it with the plain
         * client and a Gson converter.
         */
        public static Retrofit getBuilder(Context context, int idc, boolean isUseSSL){
            return new Retrofit.Builder()
                    .baseUrl(Auth.getApiServerUrl(idc, isUseSSL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getClient(context))
                    .build();
        }

    /**
     * Retrofit rejects a base URL whose path does not end in '/'; relative service paths such as
     * auth/v2/login resolve beneath it.
     */
    public static Retrofit getBuilderChangeBaseUrl(Context context, String baseUrl){
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient(context))
                .build();
    }

    public static Retrofit getBuilderChangeBaseUrlWithSSL(Context context, String baseUrl){
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLClient(context))
                .build();
    }

    public static Retrofit getBuilderWithSessionWithSSL(Context context, String baseUrl){
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClientWithSession(context))
                .build();
    }


    public static Retrofit getBuilderMobildApi(Context context, int idc, boolean isUseSSL){
            return new Retrofit.Builder()
                    .baseUrl(Auth.getApiServerUrl(idc, isUseSSL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getClient(context))
                    .build();
        }

    /**
     * Always passes true to Auth.getApiServerUrl, requesting its SSL form of the server URL.
     */
    public static Retrofit getBuilderWithSSL(Context context, int idc){
        return new Retrofit.Builder()
                .baseUrl(Auth.getApiServerUrl(idc, true))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLClient(context))
                .build();
    }

    /**
     * Same base URL lookup as getBuilder, but each request also carries GZ_SESSION_ID, appId,
     * appVersion, osName and osVersion.
     */
    public static Retrofit getBuilderWithSession(Context context, int idc, boolean isUseSSL){
            return new Retrofit.Builder()
                    .baseUrl(Auth.getApiServerUrl(idc, isUseSSL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getClientWithSession(context))
                    .build();
        }

    static class TrustAllCertificates implements X509TrustManager {
        // Checks are delegated to the platform's default trust manager
        private static X509TrustManager platformTrustManager() throws CertificateException {
            // A new factory initialised with a null KeyStore, which loads the system default trust
            // store, is built on every check; the first X509TrustManager it yields is used.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            // Both this and a factory error surface as CertificateException, so the certificate
            // check fails.
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(certs, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(certs, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Affects every later request from all clients, including ones already built.
     */
    public static void setCustomUserAgent(String agent) {
        userAgentString = agent;
    }


}
