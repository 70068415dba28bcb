package com.calvoto.gzcomponentmodule.network;

import com.calvoto.gzcomponentmodule.network.response.ValidateResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Version check of an app: the recent and force-update versions and the maintenance flag.
 */
public interface ValidateService {

    @GET("service/mobileapp/version")
    Call<ValidateResult> checkVersion(@Query("os") String platform, @Query("appId") String appId);
}
