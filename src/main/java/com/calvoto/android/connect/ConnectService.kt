/*
 * Wires the Connect module to its host app and runs its background work. init stores the host
 * Context and ApplicationProvider, registers a login/logout receiver, builds Retrofit API clients
 * whose authorization values come from the host session id, and restores the session when one
 * exists. After that, lifecycle callbacks drive the work: coming to the foreground reloads the
 * server config into LiveData, and starting the service reloads push settings, re-sends the push
 * token and connects chat. Push token state lives in a per-user PrefConnect that restoreSession
 * creates, so init must run before any accessor and restoreSession before anything reads pref.
 * Network calls use blocking execute() inside IO or Default coroutines, and most failures are
 * swallowed, leaving earlier state as it was.
 */
package com.calvoto.android.connect

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ConnectConfig
import com.calvoto.android.connect.data.model.ConnectMaintenanceConfig
import com.calvoto.android.connect.data.model.ConnectPushConfig
import com.calvoto.android.connect.data.network.ApiCampaign
import com.calvoto.android.connect.data.network.ApiConnect
import com.calvoto.android.connect.data.network.ApiFileUplad
import com.calvoto.android.connect.data.network.ApiPlusshop
import com.calvoto.android.connect.data.network.ApiShortUrl
import com.calvoto.android.connect.data.network.client.RetrofitClientHelper
import com.calvoto.android.connect.data.network.model.connect.ConnectInitializeRes
import com.calvoto.android.connect.data.network.model.connect.PushConfigReq
import com.calvoto.android.connect.data.network.model.connect.PushTokenReq
import com.calvoto.android.connect.data.network.model.connect.WinningRecordRes
import com.calvoto.android.connect.data.pref.PrefConnect
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.service.push.ConnectPushDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lint check is suppressed because this object keeps the Context passed to init in a field for
 * the life of the process.
 */
@SuppressLint("StaticFieldLeak")
object ConnectService : ConnecetServiceLifecycle {

    /**
     * INTERFACE
     */
    interface ApplicationProvider {
        /**
         * An empty result is read as logged out by hasLoginSession, and the same value is returned
         * for every authorization key.
         */
        fun getLoginGzSessionId(): String
        /**
         * The user number keys the PrefConnect that initPref builds, so the stored push token is
         * kept per user.
         */
        fun getLoginUserNo(): Int

        fun getNickImageUrlPrefix(): String
        fun getSendbirdId(): String

        fun getApplicationBaseScheme(): String

        /**
         * Each domain is joined in init with a path that starts with a slash, so a domain ending
         * in a slash gives a double slash.
         */
        fun getDomainForConnectapi(): String
        fun getDomainForPlusshopApi(): String
        fun getDomainForMapi(): String

        /**
         * openConnectInWebPage starts this intent and silently swallows any exception from
         * building or starting it.
         */
        fun intentForWebActivity(url: String): Intent
    }

    /**
     * TRACKER
     */
    interface AnalyticsTracker {

        companion object {
            /**
             * sendAnalyticsEvent passes this category with every event.
             */
            const val EVENT_CATEGORY_DEFAULT = "Moim"

            const val PAGE_TAB_HOME = "Moim"

            const val EVENT_TAB_MAIN_CHAT = "Chat"
            const val EVENT_TAB_MAIN_HOME = "Main"
            const val EVENT_TAB_MAIN_SEARCH = "Search"
            const val EVENT_TAB_MAIN_MAKE = "Make"
            const val EVENT_TAB_MAIN_SETTING = "Setting"

            const val EVENT_CHAT_BTN_TAB_CHAT = "Moim_Chat_Chat"
            const val EVENT_CHAT_BTN_TAB_HISTORY = "Moim_Chat_Round"

            const val EVENT_HOME_BTN_REGIONAL_JOIN = "Main_Regionalranking"

            const val EVENT_HOME_BTN_CLOSE_MEMBER = "Main_Memberclosed"
            const val EVENT_HOME_BTN_CLOSE_TIME = "Main_Timeout"

            const val EVENT_HOME_BTN_RECOMMEND_MOIM_ALL = "Moim_Main_Recommendmoim"
            const val EVENT_HOME_BTN_RECOMMEND_ROUND_ALL = "Main_Recommendround"

        }

        fun onEvent(category: String, event: String)
        fun onVisiblePage(pagekey: String)
    }

    /**
     ************************************** PRIVATE PROPERTY *********************************************
     */

    // ServiceConfig
    internal var DEBUG = false

    /**
     * Empty until the first successful reloadConnectConfig. Values arrive through postValue, so
     * observers receive them on the main thread.
     */
    internal val config = MutableLiveData<ConnectConfig>()

    /**
     * init overwrites this flag with its isDebug argument, so a call made before init has no
     * lasting effect.
     */
    fun setDebug(value: Boolean) {
        DEBUG = value
    }

    // Applications
    private var applicationContextValue: Context? = null

    /**
     * Until init stores the context, reading this throws the shared notInitializedError.
     */
    internal val applicationContext: Context
        get() = applicationContextValue ?: throw notInitializedError

    private var _provider: ApplicationProvider? = null

    internal val applicationProvider: ApplicationProvider
        get() = _provider ?: throw notInitializedError

    // Api
    private var apiConnectValue: ApiConnect? = null
    /**
     * Each API accessor throws until init builds its Retrofit client.
     */
    internal val apiConnect: ApiConnect get() = apiConnectValue ?: throw notInitializedError

    private var apiPlusshopValue: ApiPlusshop? = null
    internal val apiPlusshop: ApiPlusshop get() = apiPlusshopValue ?: throw notInitializedError

    private var apiCampaignValue: ApiCampaign? = null
    internal val apiCampaign: ApiCampaign get() = apiCampaignValue ?: throw notInitializedError

    private var apiFileUpladValue: ApiFileUplad? = null
    internal val apiFileUplad: ApiFileUplad get() = apiFileUpladValue ?: throw notInitializedError

    // Tracker
    private var analyticsTracker: AnalyticsTracker? = null


    /**
     ************************************** DATA PROPERTY *********************************************
     */

    internal lateinit var pref: PrefConnect

    // 마지막으로 지난주 메달을 받은 정보
    internal var lastWeekWinnerInfo: WinningRecordRes? = null

    internal val maintenanceConfig = MutableLiveData<ConnectMaintenanceConfig>()

    // 커넥트 Session을 시작 시킨 시간
    internal var connectStartTimestamp: Long = 0

    internal val pushConfig = MutableLiveData<ConnectPushConfig>()

    // 마지막으로 로그인되어 있던 세션
    private var cachedLastSessionId: String? = null

    /**
     * lazy runs this block once. Any failure, including a read made before init, yields an empty
     * string that then stays for the rest of the process.
     */
    internal val versionName: String by lazy {
        try {
            applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName
        } catch (e: Throwable) {
            ""
        }
    }
    /**
     * One Exception instance is created with the object and rethrown by every accessor, so its
     * stack trace points to object creation, not to the failing call.
     */
    private val notInitializedError = Exception("ConnectService가 초기화 되지 않았습니다")

    /**
     * Used by the Connect, Plusshop, campaign and upload clients. The short URL client is built
     * without it.
     */
    val authorizationDelegate: RetrofitClientHelper.AuthorizationDelegate = object : RetrofitClientHelper.AuthorizationDelegate {
        override val authorizeKey: List<String>
            get() = authrizeKeys

        // The key is ignored: both keys get the session id, read from the provider each time this
        // is called.
        override fun authorizeValue(key: String): String {
            return applicationProvider.getLoginGzSessionId()
        }

        private val authrizeKeys = listOf<String>("GZ_SESSION_ID", "x-calvoto-session")
    }

    /**
     ************************************** METHOD *********************************************
     */

    /**
     * 컨넥트 모듈에서 사용하는 알림 옵션 세팅
     * 서버로 변경된 옵션을 전송한다
     * @param type 서버에 맞춘 알림 ID
     * @param value 알림 On/Off
     */
    internal suspend fun setPushSetting(type: Int, value: Boolean): Boolean = withContext(Dispatchers.IO) {
        // Sends 1 or 0 with the type. For example, type 3 turned on gives PushConfigReq(1, 3). The
        // local value changes only on a successful response but is posted either way, so observers
        // get a new emission even when nothing changed. If no push config is loaded yet, nothing
        // is posted.
        try {
            val result = apiConnect.config(PushConfigReq(if (value) 1 else 0, type)).execute()
            val isSuccess = result.isSuccessful
            pushConfig.value?.apply {
                if (isSuccess) {
                    updatePushConfig(type, value)
                }
                ConnectService.pushConfig.postValue(this)
            }
            isSuccess
        } catch (e: Exception) {
            // A network or parsing exception reports failure and leaves pushConfig untouched.
            false
        }
    }

    /**
     * 서버에 초기값 요청
     */
    internal suspend fun reloadConnectConfig() {
        withContext(Dispatchers.Default) {

            var data: ConnectInitializeRes? = null
            try {
                // Any exception or a null body leaves data null. Then nothing is posted, and
                // lastWeekWinnerInfo keeps its earlier value.
                data = apiConnect.initialize().execute().body()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Throwable) {
            }

            if (data != null) {
                lastWeekWinnerInfo = data.winningRecord

                ConnectConfig().apply {
                    this.userInfo = data.user
                    this.policy = data.policy

                    config.postValue(this)
                }

                ConnectMaintenanceConfig().apply {
                    // Only 1 means maintenance. Any other value maps to false.
                    this.isMaintenance = data.closeStatus.maintenance == 1
                    this.maintenanceStartDate = data.closeStatus.startDate
                    this.maintenanceEndDate = data.closeStatus.endDate

                    maintenanceConfig.postValue(this)
                }

            }
        }
    }

    /**
     * 서버에 푸시 알림 설정 데이터를 요청한다.
     */
    internal fun reloadConnectPushConfig(): Job = GlobalScope.launch(Dispatchers.Default) {
        try {
            // Builds a fresh ConnectPushConfig from the server list, where status 1 means on.
            // Types missing from the list keep whatever a new ConnectPushConfig starts with.
            val result = apiConnect.config().execute()
            result.body()?.also { list ->

                ConnectPushConfig().apply {
                    list.forEach {
                        updatePushConfig(it.type, it.status == 1)
                    }

                    ConnectService.pushConfig.postValue(this)
                }
            }
        } catch (e: Exception) { }
    }

    /**
     * 마지막으로 성공한 푸시 토큰을 갖고 있지 않다면 서버에 새로운 푸시 토큰 등록 요청을 보낸다.
     */
    internal fun registPushToken(token: String): Job = GlobalScope.launch(Dispatchers.IO) {
        // 로그인 중이 아닌 경우에는 FCM Token을 전송하지 않는다.
        if (!hasLoginSession()) {
            return@launch
        }

        try {
            // For example, with "A" stored and "B" passed in, B is registered, then A is
            // unregistered, then B is stored. If registering B fails, A stays stored, so the next
            // call tries again. Passing "A" again does nothing.
            if (token != ConnectService.pref.lastRegistPushToken) {
                try {
                    val resp = apiConnect.registPushToken(PushTokenReq(token)).execute()
                    if (resp.isSuccessful) {
                        // The previously stored token is unregistered only after the new one
                        // succeeds, so a failed registration never leaves the device without a
                        // token on the server. The call runs on this IO coroutine, and any error
                        // is ignored.
                        ConnectService.pref.lastRegistPushToken?.also {
                            try {
                                apiConnect.unregistPushToken(it).execute()
                            } catch (e: Throwable) {
                            }
                        }

                        ConnectService.pref.lastRegistPushToken = token
                    }
                } catch (e: Throwable) {
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * registPushToken launches its own coroutine, so the returned Job completes without waiting
     * for the token request.
     */
    private fun initFirebasePushService(): Job = GlobalScope.launch(Dispatchers.Default)  {
        if (!ConnectPushDelegate.hasNotificationChannel(applicationContext)) {
            ConnectPushDelegate.registConnectNotificationChannel(applicationContext)
        }

        ConnectPushDelegate.pushToken()?.also {
            registPushToken(it)
        }
    }

    /**
     * pref is lateinit, so reading it before the first restoreSession throws
     * UninitializedPropertyAccessException.
     */
    private fun initPref() { pref = PrefConnect(applicationProvider.getLoginUserNo()) }

    private fun hasLoginSession(): Boolean {
        return applicationProvider.getLoginGzSessionId().isNullOrEmpty().not()
    }

    /**
     * 로그인 상태가 복원될때 호출되어야 하는 함수
     * 1. 로그인한 유저의 PrefConnect를 생성
     * 2. FCM 토큰을 서버로 전송하기 위해
     */
    private fun restoreSession() {
        // Kept so that unregistPushToken, run on logout, sends the session that registered the
        // token rather than whatever the provider reports at that time.
        cachedLastSessionId = applicationProvider.getLoginGzSessionId()

        // initPref must come first, because the token registration that initFirebasePushService
        // starts reads pref.
        initPref()
        initFirebasePushService()
    }

    /**
     * 로그아웃 되었을때 호출되어야 하는 함수
     * 등록된 푸시 토큰을 서버에서 해제한다.
     */
    private fun onLogout() {
        unregistPushToken()
    }

    internal fun unregistPushToken(): Job = GlobalScope.launch(Dispatchers.IO) {
        // Needs both a cached session and a stored token. The stored token is cleared whenever
        // execute() does not throw, whatever the HTTP status.
        if (cachedLastSessionId != null && pref.lastRegistPushToken != null) {
            try {
                apiConnect.unregistPushToken(cachedLastSessionId!!, pref.lastRegistPushToken!!)
                        .execute().body()
                pref.lastRegistPushToken = null
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Same token path as initFirebasePushService but without the channel check. An unchanged token
     * is filtered out inside registPushToken.
     */
    internal fun updatePushToken(): Job = GlobalScope.launch(Dispatchers.Default) {
        ConnectPushDelegate.pushToken()?.also {
            registPushToken(it)
        }
    }

    /**
     * The context and provider are stored first because every later step reads them. Each call
     * registers another receiver and rebuilds all clients.
     */
    fun init(applictaionContext: Context, provider: ApplicationProvider, isDebug: Boolean = false) {
        applicationContextValue = applictaionContext
        _provider = provider

        DEBUG = isDebug

        /**Lifecycle 등록 */
        registLifecycle(applictaionContext)

        // The host's log-in and log-out broadcasts reach Connect from here on.
        LoginChangedReciver().let {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, so the host must
            // send these actions itself.
            ContextCompat.registerReceiver(applictaionContext, it, IntentFilter(it.BROADCAST_ACTION_LOGIN).apply { addAction(it.BROADCAST_ACTION_LOGOUT) }, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        SendbirdManager.init()


        /** RetrofitHelper 초기화*/
        RetrofitClientHelper.init(applictaionContext, DEBUG)

        /** ConnectApi 초기화*/
        apiConnectValue = RetrofitClientHelper.get(provider.getDomainForConnectapi() + "/v1/connect/", authorizationDelegate).create(ApiConnect::class.java)

        /** PlusshopApi 초기화*/
        apiPlusshopValue = RetrofitClientHelper.get(provider.getDomainForPlusshopApi() + "/shopapi/", authorizationDelegate).create(ApiPlusshop::class.java)

        /** CampaignApi 초기화*/
        apiCampaignValue = RetrofitClientHelper.get(provider.getDomainForMapi() + "/apps/", authorizationDelegate).create(ApiCampaign::class.java)

        // Upload requests go to the same base path as the campaign API, but through the multipart
        // client.
        apiFileUpladValue = RetrofitClientHelper.getMultipart(provider.getDomainForMapi() + "/apps/", authorizationDelegate).create(ApiFileUplad::class.java)

        /**
         * 매팅된 유저정보를 초기화한다.
         */
        if (hasLoginSession()) {
            // Runs last because restoreSession reads the provider and its token registration uses
            // apiConnect.
            restoreSession()
        }
    }

    /**
     * Each of these overrides forwards to the default body in ConnecetServiceLifecycle.
     */
    override fun registLifecycle(context: Context) {
        super<ConnecetServiceLifecycle>.registLifecycle(context)
    }

    override fun unregistLifecycle(context: Context) {
        super<ConnecetServiceLifecycle>.unregistLifecycle(context)
    }

    override fun isActiveConnectService(): Boolean {
        return super<ConnecetServiceLifecycle>.isActiveConnectService()
    }

    override fun onForeground() {
        if (isActiveConnectService()) {
            // Launched on GlobalScope and not awaited. Results reach observers only through the
            // LiveData fields.
            GlobalScope.launch { reloadConnectConfig() }
        }
    }

    override fun onStartConnectService() {
        // 세션을 시작시킨 시간을 저장한다.
        connectStartTimestamp = System.currentTimeMillis()

        // The push config reload, the token update and the chat connect are launched
        // independently, with no order between them.
        reloadConnectPushConfig()

        updatePushToken()

        // 채팅 서버 연결
        GlobalScope.launch { SendbirdManager.connect() }
    }

    /**
     * Runs on the calling thread. connectStartTimestamp is left as it is.
     */
    override fun onFinishConnectService() {
        // 채팅 서버 연결 해제
        SendbirdManager.disconnect()
    }

    override fun onBackground() { }

    internal fun openConnectInWebPage(context: Context, url: String) {
        try {
            // Exceptions from the provider or from startActivity, such as no matching activity,
            // are dropped silently.
            val intent = applicationProvider.intentForWebActivity(url)

            context.startActivity(intent)
        } catch (e: Exception) { }
    }

    fun sendAnalyticsEvent(event: String) {
        try {
            // Does nothing when no tracker is registered, and tracker exceptions are swallowed.
            analyticsTracker?.onEvent(AnalyticsTracker.EVENT_CATEGORY_DEFAULT, event)
        } catch (e: Throwable) {
        }
    }

    fun sendAnalyticsPage(pageKey: String) {
        try {
            analyticsTracker?.onVisiblePage(pageKey)
        } catch (e: Throwable) { }
    }

    /**
     * Only one tracker is held, and a new registration replaces the previous one.
     */
    fun registAnalyticsEventTracker(tracker: AnalyticsTracker) {
        analyticsTracker = tracker
    }

    fun unregistAnayticsEventTracker() {
        analyticsTracker = null
    }


    /**
     * 내장 리시버
     */
    class LoginChangedReciver: BroadcastReceiver() {

        /**
         * Runs on the main thread. Each login broadcast calls restoreSession again, which
         * recreates pref and re-sends the token. Other actions are ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (action == BROADCAST_ACTION_LOGIN) {
                restoreSession()
            } else if (action == BROADCAST_ACTION_LOGOUT) {
                onLogout()
            }
        }

        /**
         * These are instance properties, so init reads them from the receiver it has just created
         * to build the filter.
         */
        val BROADCAST_ACTION_LOGIN = "com.calvoto.android.gma.LOGIN"
        val BROADCAST_ACTION_LOGOUT = "com.calvoto.android.gma.LOGOUT"
    }


    /*********************************************************************
     * Utils
     *********************************************************************/

    private suspend fun transformShortUrl(originUrl: String): String? {
        return withContext(Dispatchers.IO) {
            // A new client is built on every call, with no authorization delegate.
            val api = RetrofitClientHelper.get(_provider?.getDomainForMapi() + "/service/manage/", null).create(ApiShortUrl::class.java)
            try {
                // A missing body or any failure returns null, so the caller falls back to the long
                // URL.
                api.shortUrl(originUrl).execute().body()?.url
            } catch (e: Throwable) {
                null
            }
        }
    }

    /**
     * Runs on Main because it shows a toast or starts the chooser. transformShortUrl switches to
     * IO for the request.
     */
    internal fun shareConnectToSystem(activity: Activity, connectNo: Int, isMoim: Boolean): Job = GlobalScope.launch(Dispatchers.Main) {

        // short url 생성요청
        val url = if (isMoim) {
            ConnectUrls.urlToMoimConnectShare(connectNo)
        } else {
            ConnectUrls.urlToRoundConnectShare(connectNo)
        }

        transformShortUrl(url).apply {
            val sharUrl = this ?: url

            if (sharUrl == null) {
                activity.showToast("공유하기에 실패하였습니다.\n다시 시도해 주세요")

            } else {
                ShareCompat.IntentBuilder.from(activity)
                        .setType("text/plain")
                        .setChooserTitle("공유하기")
                        .setText(sharUrl)
                        .startChooser()
            }
        }

    }

    internal fun openConnectVideo(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(url), "video/*")
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            context.showToast("영상을 재생할 수 없습니다.")
        }
    }
}
