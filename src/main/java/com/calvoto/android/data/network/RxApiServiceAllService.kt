/*
 * Declares a separate launchpad endpoint parsed into the same AllServiceModel as
 * RxApiService.getAllServiceData, but with date typed as Int.
 */
package com.calvoto.android.data.network

import com.calvoto.android.data.model.AllServiceModel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface RxApiServiceAllService {
    @GET("apps/manage/group/launchpad")
    fun getAllServiceData(@Query("platform") platform: Int, @Query("date") date: Int, @Query("appVersion") appVersion: String): Single<AllServiceModel>
}
