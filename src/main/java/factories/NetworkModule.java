/*
 * Builds the single OkHttpClient, Retrofit and RxApiService of the graph, each built from the one
 * before. Each request passes the interceptors in the order they are added, ending with a logger
 * that is switched off.
 */
package factories;

import android.content.Context;

import com.calvoto.android.data.network.HeaderInterceptor;
import com.calvoto.android.data.network.RxApiService;
import com.calvoto.android.network.ApiUrlInterceptor;
import com.calvoto.android.network.ResultKeyInterceptor;

import javax.inject.Singleton;

import app.config.UrlConfig;
import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP stack of the app-wide graph: the session headers of HeaderInterceptor on every request,
 * Gson bodies and RxJava 2 calls, against the mobile API host of UrlConfig.
 */
@Module
public class NetworkModule {

    @Provides
    @Singleton
    public HttpLoggingInterceptor provideHttpLogginInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // NONE logs nothing; a higher level would log each request after the three earlier
        // interceptors have changed it, headers included.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    @Provides
    @Singleton
    public HeaderInterceptor provideHeaderInterceptor(Context context) {
        return new HeaderInterceptor(context);
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(HttpLoggingInterceptor logInterceptor, HeaderInterceptor headerInterceptor) {
        // Order matters: application interceptors see the request in this order and the response
        // in reverse, so the logger, added last, sees what leaves the chain.
        return new OkHttpClient.Builder()
                .addInterceptor(new ApiUrlInterceptor())
                .addInterceptor(new ResultKeyInterceptor())
                .addInterceptor(headerInterceptor)
                .addInterceptor(logInterceptor)
                .build();
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        // Relative paths in RxApiService resolve against this host over HTTPS; Gson turns bodies
        // into objects and the RxJava 2 adapter lets methods return Rx types.
        return new Retrofit.Builder()
                .baseUrl("https://" + UrlConfig.FAIRWAY_DOMAIN)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    public RxApiService provideRxApiService(Retrofit retrofit) {
        return retrofit.create(RxApiService.class);
    }
}
