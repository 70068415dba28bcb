/*
 * Declares Retrofit endpoints for campaign ads: three form-encoded POSTs fetch one ad, a check
 * result or a list, and two GETs report a view or click. Each method only returns a Call, so
 * nothing is sent until the caller executes or enqueues it.
 */
package com.calvoto.android.connect.data.network

import com.calvoto.android.connect.data.network.model.campaign.ApiCommonResult
import com.calvoto.android.connect.data.network.model.campaign.ResCampaignAlone
import com.calvoto.android.connect.data.network.model.campaign.ResCampaignList

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiCampaign {

  @FormUrlEncoded
  @POST("manage/ads_alone")
  fun getAdAlone(
    @Field("ic") ic: String,
    @Field("GZ_SESSION_ID") sessionId: String,
    @Field("osName") osName: String = "android",
    @Field("appId") appId: String = "dotcom",
    @Field("appVersion") appVersion: String
  ): Call<ResCampaignAlone>

  /**
   * Takes the same fields and returns the same response type as getAdAlone, at a different path.
   */
  @FormUrlEncoded
  @POST("manage/ads_check")
  fun getAdCheck(
    @Field("ic") ic: String,
    @Field("GZ_SESSION_ID") sessionId: String,
    @Field("osName") osName: String = "android",
    @Field("appId") appId: String = "dotcom",
    @Field("appVersion") appVersion: String
  ): Call<ResCampaignAlone>

  /**
   * The caller builds the query; each map entry becomes one query parameter.
   */
  @GET("manage/ads_click")
  fun getAdClick(
    @QueryMap query: Map<String, String>
  ): Call<ApiCommonResult>

  @FormUrlEncoded
  @POST("manage/ads_list")
  fun getAdList(
    @Field("ic") ic: String,
    @Field("GZ_SESSION_ID") sessionId: String,
    @Field("osName") osName: String = "android",
    @Field("appId") appId: String = "dotcom",
    @Field("appVersion") appVersion: String
  ): Call<ResCampaignList>

  @GET("manage/ads_view")
  fun getAdView(
    @QueryMap query: Map<String, String>
  ): Call<ApiCommonResult>
}
