/*
 * Builds Retrofit instances for several base URLs, each backed by a freshly built OkHttpClient
 * whose interceptor chain rewrites URLs, rewraps annotated responses, checks status and adds
 * headers. Application interceptors run in the order added, so a request passes URL rewriting
 * first and the header interceptor last, while the response travels back the other way. A failure
 * deeper in the chain, or a non-successful response for a method without ApiCall, reaches the
 * caller as a bare IOException after a toast posted to the main thread. One static logging
 * interceptor and one static Toast are shared by every client built here.
 */
package com.calvoto.android.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calvoto.android.support.fileupload.Util.DeviceUtil;
import com.calvoto.gzauthlib.Auth;

import app.config.UrlConfig;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {

    private static final String LOG_TAG = "GZNetwork";
    /**
     * Shared across all clients; created lazily by createLoggingInterceptor at level NONE, so
     * nothing is logged.
     */
    private static HttpLoggingInterceptor loggingInterceptor = null;
    /**
     * Single Toast reused for every network message, so a new message replaces the visible one
     * instead of stacking; it keeps the context from the first showToast call.
     */
    public static Toast GZNetWorkToast = null;

    private static final String USER_AGENT_HEADER = "user-agent";

    /**
     * The order of addInterceptor calls matters: URL rewriting runs before anything uses the URL,
     * ResultKeyInterceptor sits above the status check so it only sees responses that passed it,
     * and headers are added innermost.
     */
    private static OkHttpClient createOkHttpClient(final Context context){
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new ApiUrlInterceptor());
        builder.addInterceptor(new ResultKeyInterceptor());
        builder.addInterceptor(createLoggingInterceptor());
        builder.addInterceptor(getStatusCodeSuccessfulIntercepter(context));

        // Innermost application interceptor: it adds identification headers just before the
        // request leaves the application chain.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();

                Request.Builder requestBuilder;
                // With a session ID the request carries it under two header names, plus content
                // type, API key and the custom user agent. header() replaces an existing value of
                // that name, while addHeader appends. Re-applying method and body keeps the
                // original verb and payload.
                if(Auth.getGZSessionID(context) != null){
                    requestBuilder = originalRequest.newBuilder()
                            .header("GZ_SESSION_ID",Auth.getGZSessionID(context))
                            .addHeader("x-calvoto-session", Auth.getGZSessionID(context))
                            .addHeader("content-type", "application/json")
                            .addHeader("apiKey","YOUR_API_KEY")
                            .addHeader(USER_AGENT_HEADER,customUserAgentString(context))
                            .method(originalRequest.method(), originalRequest.body());
                }else{
                    // Without a session ID no session headers are sent; content-type is set here
                    // with header(), replacing any earlier value.
                    requestBuilder = originalRequest.newBuilder()
                            .header("content-type", "application/json")
                            .addHeader(USER_AGENT_HEADER,customUserAgentString(context))
                            .method(originalRequest.method(), originalRequest.body())
                            .addHeader("apiKey","YOUR_API_KEY");

                }
                Request request = requestBuilder.build();
                Response response = chain.proceed(request);
                // If the context is a finishing Activity, the response is closed and the call
                // fails with IOException.
                if(isActivityAliveState(context)){
                    return response;
                }else{
                    response.close();
                    throw new IOException();
                }
            }
        });
        return builder.build();
    }

    //싱글톤으로 보통 app 실행하면서 최초 한번 관련 설정을 해놓으면 됨.
    private static HttpLoggingInterceptor createLoggingInterceptor(){

        // Created once and reused; level NONE means traffic passes through without anything being
        // logged.
        if(loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return loggingInterceptor;
    }

    /**
     * Reads the ApiCall annotation from the Retrofit service method attached to the request as its
     * Invocation tag. It returns null when the method lacks the annotation, or when the request
     * has no such tag, because the resulting NullPointerException is caught.
     */
    public static ApiCall checkErrorShowAnnotation(Request request){
        try {
            return request.tag(Invocation.class).method().getAnnotation(ApiCall.class);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Builds a semicolon-separated key=value list such as
     * os=<os>;osVersion=<v>;deviceModel=<m>;deviceType=<t>;appVersion=<name>, with no trailing
     * semicolon. The header interceptor sends it as the user-agent header. The keys and their
     * order match getAppParameters.
     */
    public static String customUserAgentString(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("os"+"="+ DeviceUtil.getOS()+";");
        buffer.append("osVersion"+"="+  DeviceUtil.getOSVersion()+";");
        buffer.append("deviceModel"+"="+  DeviceUtil.getModel()+";");
        buffer.append("deviceType"+"="+  DeviceUtil.getDeviceType(context)+";");
        buffer.append("appVersion"+"="+ DeviceUtil.getVersionName(context));
        return buffer.toString();
    }


    /**
     * Only GET requests get request-side Cache-Control; other methods pass through untouched.
     */
    private static Response applyCacheHeaders(Context ctx, Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        try {
            if ("GET".equalsIgnoreCase(original.method())) {
                // Online, a cached copy up to 5 seconds old may be served without hitting the
                // network.
                if (haveNetworkConnection(ctx)) {
                    original = original.newBuilder()
                            .addHeader("Cache-Control", "public, max-age=5")
                            .build();
                } else {
                    // Offline, only-if-cached forbids the network and max-stale accepts entries up
                    // to 604800 seconds (60*60*24*7, one week) stale. With no usable entry, OkHttp
                    // answers 504, which then travels back through the status interceptor as a
                    // toast plus IOException.
                    original = original.newBuilder()
                            .addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7)
                            .build();
                }
            }
        }catch(Exception e){
            /*
            *   has no network permission
            * */
        }
        // If the connectivity check throws, for example without the network-state permission, the
        // catch leaves the request unchanged and it proceeds without cache directives.
        return chain.proceed(original);
    }



    /**
     * Each call builds a new OkHttpClient, so repeated calls create separate clients with their
     * own connection pools.
     */
    public static Retrofit getApiBuilder(Context context) {
        return new Retrofit.Builder()
                .baseUrl("https://" + UrlConfig.FAIRWAY_DOMAIN).addConverterFactory(GsonConverterFactory.create()).client(createOkHttpClient(context)).build();
    }

    public static Retrofit getApiBuilderWithCache(Context context) {
        // 5 * 1024 * 1024 = 5242880 bytes of disk cache in the app cache directory.
        long CACHE_SIZE = 5 * 1024 * 1024;
        Cache cache = new Cache(context.getCacheDir(), CACHE_SIZE);

        // newBuilder keeps the standard interceptors and appends the cache interceptor last. It
        // therefore runs after the header interceptor and closest to the network.
        OkHttpClient client = createOkHttpClient(context).newBuilder()
                .cache(cache)
                .addInterceptor(chain -> {
                    return applyCacheHeaders(context, chain);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl("https://" + UrlConfig.FAIRWAY_DOMAIN).addConverterFactory(GsonConverterFactory.create()).client(client).build();
    }

    /**
     * Holds the same five device fields as customUserAgentString, as a map; LinkedHashMap keeps
     * that insertion order for callers that iterate or serialize it.
     */
    public static LinkedHashMap getAppParameters(Context context){
        LinkedHashMap appParam = new LinkedHashMap();
        appParam.put("os",DeviceUtil.getOS());
        appParam.put("osVersion",DeviceUtil.getOSVersion());
        appParam.put("deviceModel",DeviceUtil.getModel());
        appParam.put("deviceType",DeviceUtil.getDeviceType(context));
        appParam.put("appVersion",DeviceUtil.getVersionName(context));
        return  appParam;
    }

    /**
     * Base URL under /service/ on the main domain; Retrofit requires a base URL with a path to end
     * in a slash, which these do.
     */
    public static Retrofit getClubServiceBuilder(Context context) {
        return new Retrofit.Builder()
                .baseUrl("https://" + UrlConfig.DOMAIN + "/service/").addConverterFactory(GsonConverterFactory.create()).client(createOkHttpClient(context)).build();
    }

    public static Retrofit getPastApiBuilder(Context context) {
        return new Retrofit.Builder()
                .baseUrl("https://" + UrlConfig.DOMAIN + "/apps/").addConverterFactory(GsonConverterFactory.create()).client(createOkHttpClient(context)).build();
    }

    /**
     * Produces the same base URL as getServiceBuilder.
     */
    public static Retrofit getPastServiceBuilder(Context context) {
        return new Retrofit.Builder()
                .baseUrl("https://" + UrlConfig.DOMAIN + "/service/"+"golfzonapp"+"/").addConverterFactory(GsonConverterFactory.create()).client(createOkHttpClient(context)).build();
    }

    public static Retrofit getServiceBuilder(Context context) {
        return new Retrofit.Builder()
            .baseUrl("https://" + UrlConfig.DOMAIN + "/service/"+"golfzonapp"+"/").addConverterFactory(GsonConverterFactory.create()).client(createOkHttpClient(context)).build();
    }
    



    /**
     * Callers get an IOException with no message, so the user learns the cause only through the
     * toast.
     */
    public static Interceptor getStatusCodeSuccessfulIntercepter(final Context context){
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Toasts are posted to the main looper because the interceptor runs on whatever
                // thread executes the call.
                Handler handler = new Handler(Looper.getMainLooper());
                try {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    // Any 2xx response passes straight back up to ResultKeyInterceptor.
                    if (response.isSuccessful()) {
                        return response;
                    }
                    // ApiCall 이 붙은 경우는 토스트 없이 응답을 그대로 반환
                    if(checkErrorShowAnnotation(request) != null){
                        return response;
                    }
                    // The first digit picks the branch: 404 gives "4" and 503 gives "5". Any other
                    // failure, such as 304, gets no toast but still ends in IOException.
                    if(String.valueOf(response.code()).startsWith("4")){
                        handler.post(new Runnable() {
                            public void run() {
                                showToast(context,"서버로부터 응답이 없습니다.\n잠시 후 시도해주세요..");
                            }
                        });
                    }else if(String.valueOf(response.code()).startsWith("5")){
                        handler.post(new Runnable() {
                            public void run() {
                                showToast(context,"서버로부터 응답이 없습니다.\n잠시 후 시도해주세요...");
                            }
                        });
                    }
                    // The response is closed because it is dropped before the exception is thrown.
                    response.close();
                }catch(Exception e){
                    // Reached when chain.proceed throws, including the IOException the header
                    // interceptor raises for a finishing Activity; showToast then shows nothing
                    // for that Activity. haveNetworkConnection can itself throw, hence the nested
                    // try.
                    try {
                        if(!haveNetworkConnection(context)){
                            handler.post(new Runnable() {
                                public void run() {
                                    showToast(context, "네트워크 연결 후 시도해주세요.");
                                }
                            });
                        }else {
                            handler.post(new Runnable() {
                                public void run() {
                                    showToast(context, "서버와의 통신이 원활하지 않습니다\n잠시 후 시도해주세요.");
                                }
                            });
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
                // Every path except the two early returns ends here, so no failed response is
                // handed back without ApiCall.
                throw new IOException();


            }
        };


    }



    //네트워크 연결상태 체크.
    public static boolean haveNetworkConnection(Context ctx) throws Exception {

        // Any non-null active NetworkInfo counts as connected. A failure here propagates as an
        // exception, which every caller in this class catches.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Only an Activity that isFinishing counts as not alive; any other context always returns
     * true.
     */
    public static boolean isActivityAliveState(Context context){
        if( (context instanceof Activity) ){
            if(((Activity) context).isFinishing()){
                return false;
            }
        }
        return true;
    }
    /**
     * Does nothing for a finishing Activity. It must run on the main thread, which the status
     * interceptor ensures by posting.
     */
    public static void showToast(Context ctx,String message){
        if(isActivityAliveState(ctx)) {
            // The first call creates the toast with this context; later calls reuse it and only
            // swap the text, even when a different context is passed.
            if (GZNetWorkToast == null) {
                GZNetWorkToast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
            } else {
                GZNetWorkToast.setText(message);
            }
            GZNetWorkToast.show();
        }
    }


}
