/*
 * Declares the Retrofit endpoints the app calls through RxJava, each returning a cold Single or
 * Observable that sends its HTTP request only when subscribed. Relative paths resolve against the
 * base URL of the Retrofit instance that builds this interface, while paths starting with a slash
 * replace that base URL's path. Several methods also carry an ApiUrl annotation with a full
 * address, and most carry ResultKey. The form-posting ad calls fill their session, platform, app
 * and version fields from Kotlin defaults at the call site. Several endpoints are declared twice
 * with different result models, so each caller parses the same response into its own type.
 */
package com.calvoto.android.data.network

import com.calvoto.android.CalvotoApplication
import com.calvoto.android.data.model.AllServiceBattlePointModel
import com.calvoto.android.data.model.AllServiceHeaderModel
import com.calvoto.android.data.model.AllServiceModel
import com.calvoto.android.data.model.AllServicePayCoinModel
import com.calvoto.android.data.model.MyProfileBestScoreModel
import com.calvoto.android.data.model.MyProfileLatestFiveGameTransitionModel
import com.calvoto.android.data.model.MyProfileModel
import com.calvoto.android.data.model.MyProfileMyStatus
import com.calvoto.android.data.model.MyProfileRoundCourseModel
import com.calvoto.android.data.model.MyProfileRoundMapModel
import com.calvoto.android.data.model.MyProfileScoreHistoryModel
import com.calvoto.android.data.model.MyProfileScreenLifeModel
import com.calvoto.android.data.model.MyProfileThemeModel
import com.calvoto.android.data.model.MyProfileTransitionModel
import com.calvoto.android.data.model.MyTabGolpingBuyHistoryCountModel
import com.calvoto.android.data.model.MyTabHeaderBattlePointModel
import com.calvoto.android.data.model.MyTabMarketBuyHistoryCountModel
import com.calvoto.android.data.model.MyTabPlusShopBuyCountModel
import com.calvoto.android.data.model.MyTabPlusShopCongratulationCountModel
import com.calvoto.android.data.model.MyTabPlusShopReceivedGiftModel
import com.calvoto.android.data.model.MyTabReservationFieldCountModel
import com.calvoto.android.data.model.MyTabReservationFieldListModel
import com.calvoto.android.data.model.MyTabReservationScreenCountModel
import com.calvoto.android.data.model.MyTabReservationScreenListModel
import com.calvoto.android.data.model.NoticeModel
import com.calvoto.android.data.model.OthersProfileModel
import com.calvoto.android.data.model.ResCampaignAlone
import com.calvoto.android.data.model.ResCampaignList
import com.calvoto.android.data.model.ResScreenLoginBannerModel
import com.calvoto.android.data.model.ResSpecialBiList
import com.calvoto.android.data.model.SmartLoginItemModel
import com.calvoto.android.main.response.EventPopupResult
import com.calvoto.android.network.ApiCall
import com.calvoto.android.network.ApiUrl
import com.calvoto.android.network.ResultKey
import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.network.response.ApiPatchCommonResult
import com.calvoto.android.profile.response.myprofile.CouponResult
import com.calvoto.android.profile.response.myprofile.GiftResult
import com.calvoto.android.profile.response.myprofile.MilleageResult
import com.calvoto.android.profile.response.myprofile.ProfileResult
import com.calvoto.gzauthlib.Auth
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Every method is only a declaration; Retrofit builds the request from its annotations, so
 * renaming a path, field or query name changes what the server receives without any compile error.
 */
interface RxApiService {
    /**
     * Sends a form-encoded POST whose session field is read when the call is made; when no session
     * ID is stored, the field is sent as an empty string rather than left out. Callers normally
     * pass only ic and let the other four defaults apply.
     */
    @ApiUrl(apiUrl = "https://app.portal.example/apps/manage/ads_alone")
    @FormUrlEncoded
    @POST("manage/ads_alone")
    fun getAdAlone(
        @Field("ic") ic: String,
        @Field("GZ_SESSION_ID") sessionId: String = Auth.getGZSessionID(CalvotoApplication.get()) ?: "",
        @Field("osName") osName: String = "android",
        @Field("appId") appId: String = "dotcom",
        @Field("appVersion") appVersion: String = "7.0.1"
    ): Single<ResCampaignAlone>

    /**
     * Posts the same form fields as getAdAlone but parses a campaign list; getMainEventPopupAdList
     * posts to this same path with the same fields and parses a popup result instead.
     */
    @ApiUrl(apiUrl = "https://app.portal.example/apps/manage/ads_list")
    @FormUrlEncoded
    @POST("manage/ads_list")
    fun getAdList(
        @Field("ic") ic: String,
        @Field("GZ_SESSION_ID") sessionId: String = Auth.getGZSessionID(CalvotoApplication.get()) ?: "",
        @Field("osName") osName: String = "android",
        @Field("appId") appId: String = "dotcom",
        @Field("appVersion") appVersion: String = "7.0.1"
    ): Single<ResCampaignList>

    /**
     * Each map entry becomes one query parameter, so a map of two entries yields two name=value
     * pairs. The Observable emits the parsed result once and then completes.
     */
    @ApiUrl(apiUrl = "https://app.portal.example/apps/manage/ads_view")
    @GET("manage/ads_view")
    fun getAdView(
        @QueryMap query: Map<String, String>
    ): Observable<ApiCommonResult>

    /**
     * Takes the same kind of query map as getAdView, sent to the click path instead.
     */
    @ApiUrl(apiUrl = "https://app.portal.example/apps/manage/ads_click")
    @GET("manage/ads_click")
    fun getAdClick(@QueryMap query: Map<String, String>): Observable<ApiCommonResult>

    /**
     * The leading slash makes Retrofit drop the base URL's own path: with a base ending in /api/,
     * the request goes to /v1/... rather than /api/v1/.... Both numbers are posted as form fields.
     */
    @FormUrlEncoded
    @POST("/v1/gz-billapi/MileageV2/MileageBalance")
    @ResultKey
    fun getMileagePoint(@Field("userno") userNo : Int, @Field("userclcode") userclcode: Int): Single<MilleageResult>

    /**
     * The request carries no user argument, so it relies only on what the client attaches to every
     * call.
     */
    @GET("v1/mobileapi/coupon/usable/count")
    @ResultKey
    fun getCouponCount(): Single<CouponResult>

    @GET("v1/mobileapi/user/gift/active/count")
    @ResultKey
    fun getGiftCount(): Single<GiftResult>


    /**
     * Same path as getMyInfo and getOtherInfo, but sent with no query parameters.
     */
    @GET("v1/mobileapi/profile")
    @ResultKey
    fun getMyProfile(): Single<ProfileResult>

    /**
     * The map is serialized into the PATCH body by the converter of the Retrofit instance; each
     * entry pairs a name with an Int value.
     */
    @ResultKey
    @PATCH("v1/mobileapi/config")
    fun setConfigs(@Body body: Map<String, Int>): Observable<ApiPatchCommonResult>


    /**
     * Both values go into the query string; getProfileMyFiveGameRecent takes the same two names on
     * a different path and parses a different model.
     */
    @GET("v1/mobileapi/game/recent")
    @ResultKey
    fun getProfileOthersFiveGameRecent(@Query("size") size:Int, @Query("userNo") userNo:Int): Single<OthersProfileModel.FiveGameRecent>

    @GET("v1/mobileapi/user/ranking")
    @ResultKey
    fun getProfileMyRanking(@Query("userNo") userNo:Int): Single<OthersProfileModel.Ranking>

    /**
     * gradeCode is substituted into the path and URL-encoded by Retrofit, so a code containing a
     * space is sent with %20.
     */
    @GET("v1/mobileapi/analysis/compare/grade/{gradeCode}")
    @ResultKey
    fun getProfileMyAbility(@Path("gradeCode") gradeCode:String): Single<OthersProfileModel.MyGameAbility>

    @GET(value = "v1/mobileapi/analysis/recent")
    @ResultKey
    fun getProfileMyFiveGameRecent(@Query("size")size: Int, @Query("userNo") userNo: Int): Single<MyProfileLatestFiveGameTransitionModel>

    /**
     * Shares its path with getMyLatestFiveGameTransition; the two differ only in the model the
     * response is parsed into.
     */
    @GET(value = "v1/mobileapi/analysis/user/top/5")
    @ResultKey
    fun getProfileOtherFiveGameAverage(@Query("userNo") userNo: Int): Single<OthersProfileModel.FiveGameRecent>

    /**
     * targetUserNo fills the path while userNo and allYn go into the query, so one request names
     * both users being compared.
     */
    @GET(value = "v1/mobileapi/analysis/compare/{targetUserNo}")
    @ResultKey
    fun getVS(@Path("targetUserNo") targetUserNo:Int, @Query("userNo")userNo: Int, @Query("allYn") allyn:String): Single<OthersProfileModel.VS>

    // 타인프로필 요청
    @GET(value = "v1/mobileapi/profile/public/{targetUserNo}")
    @ResultKey
    fun getOtherProfile(@Path("targetUserNo") targetUserNo:Int?): Single<OthersProfileModel.OthersInfo>

    //범위에 따른 베스트
    @GET(value = "v1/mobileapi/myrecord/best")
    @ResultKey
    fun myProfileBestScore(@Query("userNo") userNo: Int, @Query("year") year: String?): Single<MyProfileBestScoreModel>

    /**
     * type is placed in the path, so the caller chooses which variant of the resource is fetched.
     */
    @GET(value = "v1/mobileapi/cc/profile/{type}")
    @ResultKey
    fun myProfileRoundCourse(@Path("type") type: String, @Query("userNo") userNo: Int): Single<MyProfileRoundCourseModel>

    /**
     * Takes userNo as a String where the other profile calls take an Int; getMyTabUserStatus calls
     * the same path and parses the same model.
     */
    @GET(value = "v1/mobileapi/user/status/info")
    @ResultKey
    fun getMyStatus(@Query("userNo") userNo: String): Single<MyProfileMyStatus>

    @GET(value = "v1/mobileapi/contents/plusshop/itemmount")
    @ResultKey
    fun getMyProfileTheme(@Query("userNo") userNo: String, @Query("category") category: String): Single<MyProfileThemeModel>

    //프로필 스크린라이프
    @GET(value = "v1/mobileapi/myrecord/avg/round")
    @ResultKey
    fun getMyScreenLife(@Query("userNo") userNo: String): Single<MyProfileScreenLifeModel>

    //프로필 라운드맵
    @GET(value = "v1/mobileapi/myrecord/round/cc")
    @ResultKey
    fun myRoundMap(@Query("userNo") userNo: Int,): Single<MyProfileRoundMapModel>

    // 능력치 변화 타임라인
    @GET(value = "v1/mobileapi/user/grade/summary")
    @ResultKey
    fun getMyAbilityTransition(@Query("userNo") userNo: String): Single<MyProfileTransitionModel>

    //라운드 히스토리
    @GET(value = "v1/mobileapi/myrecord/score/history")
    @ResultKey
    fun myScoreHistory(@Query("userNo") userNo: Int): Single<MyProfileScoreHistoryModel>

    /**
     * Same path and query as getProfileOtherFiveGameAverage, parsed into the model that
     * getProfileMyFiveGameRecent also uses.
     */
    @GET(value = "v1/mobileapi/analysis/user/top/5")
    @ResultKey
    fun getMyLatestFiveGameTransition(@Query("userNo") userNo: Int): Single<MyProfileLatestFiveGameTransitionModel>

    @GET(value = "v1/mobileapi/board/notices")
    @ResultKey
    fun getNotice(@Query("platform") platform: Int, @Query("size") size: Int): Single<NoticeModel>

    /**
     * Same path as getOtherInfo with the same two query parameters; only the result type differs,
     * MyInfo here and OthersInfo there.
     */
    @GET(value = "v1/mobileapi/profile")
    @ResultKey
    fun getMyInfo(@Query("roundCheckYn") roundCheckYn: String, @Query("userNo") userNo: Int): Single<MyProfileModel.MyInfo>

    @GET(value = "v1/mobileapi/profile")
    @ResultKey
    fun getOtherInfo(@Query("roundCheckYn") roundCheckYn: String, @Query("userNo") userNo: Int): Single<OthersProfileModel.OthersInfo>

    /**
     * When the caller omits arguments, platform 2 and the fixed app version string are sent.
     */
    @GET(value = "v1/mobileapi/banner/screenlogin")
    @ResultKey
    fun getBannerScreenLogin(@Query("platform") platform: Int = 2, @Query("appVersion") appVersion:String = "7.0.1"): Single<ResScreenLoginBannerModel>

    /**
     * Uses the same defaults as getBannerScreenLogin.
     */
    @GET(value = "v1/mobileapi/banner/special")
    @ResultKey
    fun getSpecialBI(@Query("platform") platform: Int = 2, @Query("appVersion") appVersion:String = "7.0.1"): Single<ResSpecialBiList>

    /**
     * Same path as getMyTabBattlePoint, parsed into a different model.
     */
    @GET("v1/mobileapi/battlezon/v2/season/main/record")
    @ResultKey
    fun getAllServiceBattlePoint(): Single<AllServiceBattlePointModel>

    /**
     * All three query values are required here, unlike the banner calls. date is a String here,
     * whereas RxApiServiceAllService declares it as an Int.
     */
    @GET("v1/mobileapi/launchpad")
    @ResultKey
    fun getAllServiceData(
        @Query("platform") platform: Int,
        @Query("date") date: String,
        @Query("appVersion") appVersion: String
    ): Single<AllServiceModel>

    /**
     * Carries a full ApiUrl but no ResultKey, like the ad calls and unlike most other methods; the
     * relative path still resolves against the Retrofit base URL.
     */
    @ApiUrl(apiUrl = "https://app.portal.example/apps/profile/my/header")
    @GET("profile/my/header")
    fun getAllServiceHeader(@Query("roundCheckYn") roundCheckYn: String): Single<AllServiceHeaderModel>

    /**
     * The session ID is passed explicitly as a query parameter, not read through a default as in
     * the ad calls.
     */
    @GET("v1/mobileapi/paycoin/myaccount")
    @ResultKey
    fun getAllServicePayCoin(@Query("sessionId") sessionId: String): Single<AllServicePayCoinModel>

    //MY TAB
    @GET("v1/mobileapi/user/status/info")
    @ResultKey
    fun getMyTabUserStatus(@Query("userNo") userNo: String): Single<MyProfileMyStatus>

    @GET("v1/mobileapi/battlezon/v2/season/main/record")
    @ResultKey
    fun getMyTabBattlePoint(): Single<MyTabHeaderBattlePointModel>

    //마이탭 티그라운드 이용 카운트
    @GET("/v1/teescanner/golfzonapi/reserveCount.do")
    @ResultKey
    fun getMyTabReservationFieldCount(@Query("userno") userNo: Int): Single<MyTabReservationFieldCountModel>
    
    /**
     * Uses a leading-slash path like the count call above it, with the lowercase query name
     * userno.
     */
    @GET("/v1/teescanner/golfzonapi/reserveList.do")
    @ResultKey
    fun getMyTabReservationFieldList(@Query("userno") userNo: Int): Single<MyTabReservationFieldListModel>

    //마이탭 스크린 예약 카운트
    @GET("/v1/shop/reservation/recent/count")
    @ResultKey
    fun getMyTabReservationScreenCount(): Single<MyTabReservationScreenCountModel>

    /**
     * Takes no parameters and uses a leading-slash path, so the base URL's path is ignored.
     */
    @GET("/v1/shop/reservation/ongoing")
    @ResultKey
    fun getMyTabReservationScreenList(): Single<MyTabReservationScreenListModel>
    
    //마이탭 플러스샵 내 보유 선물권 카운트
    @GET("v1/gz-plusshopapi/shopapi/myGift/getPaymentCnt")
    @ResultKey
    fun getMyTabPlusShopBuyCount(@Query("userNo") userNo: Int): Single<MyTabPlusShopBuyCountModel>

    //마이탭 플러스샵 최근내역
    @GET("v1/gz-plusshopapi/shopapi/myGift/getGiftList_new")
    @ResultKey
    fun getMyTabPlusShopReceivedGift(
        @Query("userNo") userNo: Int,
        @Query("page") page: Int,
        @Query("rows") rows: Int,
        @Query("goodsType") goodsType: Int,
        @Query("giftStatusType") giftStatusType: Int
    ): Single<MyTabPlusShopReceivedGiftModel>

    //마이탭 플러스샵 축하받은 친구수
    @GET("/v1/mobileapi/friend/celebration/only")
    @ResultKey
    fun getMyTabPlusShopCongratulationFriendCount(): Single<MyTabPlusShopCongratulationCountModel>

    //마이탭 골핑
    @GET("/v1/golping/rest/vue/main/myOrderCnt")
    @ResultKey
    fun getMyTabGolpingOrderCount(@Query("user_no") userNo: Int): Single<MyTabGolpingBuyHistoryCountModel>

    //마이탭 마켓
    @GET("/v1/market/order/myOrderCnt")
    @ResultKey
    fun getMyTabMarketOrderCount(@Query("usr_no") userNo: Int): Single<MyTabMarketBuyHistoryCountModel>


    //SmartLoginTab
    @ResultKey
    @GET("v1/gz-gapi/member-service/api/external/calvoto-app/v1/members/{userNo}/plus-items/recommend")
    fun getSmartLoginRecommendItem(@Path("userNo") userNo: Int): Single<SmartLoginItemModel>

    /**
     * The only method here marked with both ApiCall and ResultKey; otherwise it matches the
     * recommend call except for the final path segment.
     */
    @GET("v1/gz-gapi/member-service/api/external/calvoto-app/v1/members/{userNo}/plus-items/equipment")
    @ApiCall
    @ResultKey
    fun getSmartLoginEquipmentItem(@Path("userNo") userNo: Int): Single<SmartLoginItemModel>

    // 메인팝업 이벤트
    @POST("manage/ads_list")
    @FormUrlEncoded
    @ApiUrl("https://app.portal.example/apps/manage/ads_list")
    fun getMainEventPopupAdList(
        @Field("ic") ic: String,
        @Field("GZ_SESSION_ID") sessionId: String = Auth.getGZSessionID(CalvotoApplication.get()) ?: "",
        @Field("osName") osName: String = "android",
        @Field("appId") appId: String = "dotcom",
        @Field("appVersion") appVersion: String = "7.0.1"
    ): Single<EventPopupResult>

    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url url: String): Single<ResponseBody>

    /**
     * Looks the instance up through the application object on each call instead of building a
     * client here.
     */
    companion object {
        /**
         * The service of the app-wide graph, whose client sends the session headers.
         */
        fun create(): RxApiService = CalvotoApplication.get().appComponent.rxApiService()
    }
}
