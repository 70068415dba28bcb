package com.calvoto.gzcomponentmodule.network;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the server that a url code names (see ServerUrls), reading JSON bodies with Gson.
 */
public final class NetworkClient {

    private NetworkClient() {}

    public static Retrofit createRetrofit(Context context, String urlCode) {
        return new Retrofit.Builder()
                .baseUrl(ServerUrls.resolve(urlCode) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
