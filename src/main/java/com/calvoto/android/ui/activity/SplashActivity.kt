/*
 * Runs the app's cold-start path: it decides from the launch intent whether the splash is needed,
 * may show a dated splash image, may show a permission explanation, then drives a chain of launch
 * steps through LaunchRunnableExecutor before opening the main or login screen. Steps are queued
 * in two batches: version check, maintenance and web package first, then, once a session refresh
 * has answered, auth, config and user config for a logged-in user. Each step reports back through
 * LaunchRunnableListener; finishRunnable advances the executor and routes once no step is left,
 * while stopRunnable closes the splash. A progress animation appears only if the activity stays
 * started for three seconds.
 */
package com.calvoto.android.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvoto.android.AuthCheckActivity
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.IntentManager
import com.calvoto.android.R
import com.calvoto.android.common.view.AlertDialogBuilder
import com.calvoto.android.common.view.BaseActivity2
import com.calvoto.android.data.preference.PrefPermission
import com.calvoto.android.data.preference.PrefSpecialBi
import com.calvoto.android.launch.LaunchAuthRunnable
import com.calvoto.android.launch.LaunchConfigRunnable
import com.calvoto.android.launch.LaunchMaintenanceRunnable
import com.calvoto.android.launch.LaunchRunnable
import com.calvoto.android.launch.LaunchRunnableExecutor
import com.calvoto.android.launch.LaunchUserConfigRunnable
import com.calvoto.android.launch.LaunchVersionCheckRunnable
import com.calvoto.android.launch.LaunchWebPackageRunnable
import com.calvoto.android.launch.activity.LoginManagerActivity
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.manager.FcmDeviceTokenManager
import com.calvoto.android.service.CalvotoFirebaseMessagingService
import com.calvoto.android.service.SpecialBiSyncService
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.android.ui.smartlogin.PrefSmartLogin
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzcomponentmodule.ActivityStackApplication
import com.calvoto.gzcomponentmodule.permission.PermissionGroup
import com.calvoto.gzcomponentmodule.permission.PermissionRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calvoto.gzauthlib.listener.RefreshSessionImpl
import java.io.File

class SplashActivity : BaseActivity2(),
    RefreshSessionImpl.RefreshSessionListener,
    LaunchRunnable.LaunchRunnableListener {
    private val tag = "SplashActivity"

    private val designWidth = 720

    private val designHeight = 1280

    /**
     * Ids handed to launch steps; together with CONFIG_SYNC_ID (3) and USER_CONFIG_SYNC_ID (5) in
     * the companion they cover 1 to 5.
     */
    private val firstRunnableId = 0X01

    private val secondRunnableId = 0X02

    /**
     * Passed as the maintenance step's id and never reassigned in this class, so that step gets 0.
     */
    private var currentRunnableId = 0

    private val thirdRunnableId = 0X04

    private var launchExecutor = LaunchRunnableExecutor()

    /**
     * Created during construction on the main thread, so the posted animation runs on the UI
     * looper.
     */
    private var uiHandler = Handler()

    private var loginRetryDialog: AlertDialogBuilder? = null

    /**
     * When next() returns false the chain is treated as done: a logged-in user goes to the main
     * screen, anyone else to the login screen with the launch intent's data URI forwarded.
     */
    override fun finishRunnable(id: Int) {
        if (!launchExecutor.next()) {
            if (Auth.isLogin(this)) {
                navigateToMain()
            } else {
                startActivity(LoginManagerActivity.getInvokeActivity(this).setData(intent.data))
                finish()
            }
        }
    }

    override fun startRunnable(id: Int) {
    }

    override fun stopRunnable(id: Int) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The order is: reset the smart-login error count, tag crash reports with the current
        // token, listen for token changes, then route.
        resetSmartLoginErrors()

        refreshFcmToken()

        // refresh fcm token when it was updated
        CalvotoFirebaseMessagingService.checkFcmTokenWithUpdate { code, updated -> if (updated) refreshFcmToken() }
        routeOnLaunch()

        // FLAG_LAYOUT_NO_LIMITS lets the splash layout extend behind the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    /**
     * When shouldShowSplash is false, an intent whose data has no host opens the main screen, one
     * with a host just closes the splash, and one without data does nothing here.
     */
    private fun routeOnLaunch() {
        if (shouldShowSplash()) {
            var delay = 0L
            val intent = intent
            // CLEAR_TASK is set by the companion invoke, so a relaunch clears the background
            // image, while a normal launch shows a saved splash image that is in date and waits
            // 1500 ms before starting the login flow.
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK == 0) {
                PrefSpecialBi.splashInfo?.apply {
                    if (this.inDate()) {
                        delay = 1500
                        try {
                            Glide.with(this@SplashActivity)
                                .load(
                                    File(SpecialBiSyncService.specialDirPath(this@SplashActivity), "/splash/" + this.imageHash)
                                )
                                .apply(
                                    RequestOptions()
                                        .error(R.drawable.splash)
                                )
                                .into(findViewById<ImageView>(R.id.bg))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                findViewById<ImageView>(R.id.bg).setImageDrawable(null);
            }

            // Registered before startLoginFlow can call refreshSession, so the session callbacks
            // below receive the outcome.
            setRefreshSessionListener(this)

            // Only an explicit true shows the permission explanation; its confirm listener starts
            // the login flow, so the splash-image delay is not applied on that path.
            if (PrefPermission.showState == true) {
                requestPermissions()
            } else {
                Handler().postDelayed({
                    startLoginFlow()
                }, delay)
            }
        } else if (intent.data != null) {
            val uri = intent.data!!
            val host = uri.host
            if (host == null || host.isEmpty()) {
                navigateToMain()
            } else {
                finish()
            }
        }
    }

    private fun resetSmartLoginErrors() {
        PrefSmartLogin.inputErrorCount = 0
    }

    override fun onStart() {
        super.onStart()
        startProgressAnimation()
    }

    override fun onStop() {
        super.onStop()
        stopProgressAnimation()
    }

    /**
     * Both a successful refresh and a failed response queue the logged-in batch, whereas
     * refreshSessionFailed only advances the executor over the first batch.
     */
    override fun refreshSessionSuccess() {
        startLoginRunnables()
    }

    override fun refreshSessionFailed() {
        launchExecutor.next()
    }

    override fun responseFailed() {
        startLoginRunnables()
    }

    /**
     * Shows the dialog whose retry button starts the login flow again.
     */
    override fun retryReunnable() {
        showServerErrorDialog()
    }

    private fun refreshFcmToken() {
        FcmDeviceTokenManager.getLastToken()?.let {
            FirebaseCrashlytics.getInstance().setUserId(it)
        }
    }

    /**
     * The splash runs only when IntentManager.intentParse returns false for this intent, with the
     * first-activity flag passed along.
     */
    private fun shouldShowSplash(): Boolean {
        val firstActivity = ActivityStackApplication.isFirstActivity()
        return !IntentManager.intentParse(this, intent, firstActivity)
    }

    /**
     * Queues the first batch; a logged-in user refreshes the session first, and the refresh
     * callbacks decide when the executor moves, while anyone else starts the chain at once.
     */
    private fun startLoginFlow() {
        launchExecutor.add(LaunchVersionCheckRunnable(this, firstRunnableId, this))
        launchExecutor.add(LaunchMaintenanceRunnable(this, currentRunnableId, this))
        launchExecutor.add(LaunchWebPackageRunnable(this, secondRunnableId, this))

        if (Auth.isLogin(this)) {
            refreshSession()
        } else {
            launchExecutor.next()
        }
    }

    /**
     * If the user is no longer logged in, nothing is queued and next() is not called from here.
     */
    private fun startLoginRunnables() {
        if (Auth.isLogin(context)) {
            launchExecutor.add(LaunchAuthRunnable(this, thirdRunnableId, this))
            launchExecutor.add(LaunchConfigRunnable(this, CONFIG_SYNC_ID, this))
            launchExecutor.add(LaunchUserConfigRunnable(this, USER_CONFIG_SYNC_ID, this))

            if (Auth.getLoginUserInfo(this).userId != null) {
                PreferenceHelper.putBoolean(this@SplashActivity, "isFirstLogin", false)
            }

            launchExecutor.next()
        }
    }

    private fun navigateToMain() {
        // Guards against routing twice, since both finishRunnable and routeOnLaunch call this
        // method.
        if (isFinishing) {
            return
        }
        val goMainIntent = Intent(this, MainActivity::class.java)
        val extras = intent.extras
        if (extras != null) {
            goMainIntent.putExtras(extras)
        }
        goMainIntent.data = intent.data
        goMainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A null list or one holding a single entry starts the main screen directly. With more
        // entries, the entry just below the last one decides: for a list of [MainActivity,
        // SplashActivity], index 0 is MainActivity, so CLEAR_TOP with SINGLE_TOP reuses that main
        // screen. After an auth-check or login screen, a new main screen is started; after any
        // other activity, nothing is started and finishing returns to it.
        val activityStackList = CalvotoApplication.get().activityStackList

        if (activityStackList == null || activityStackList.size == 1) {
            startActivity(goMainIntent)
        } else if (activityStackList!!.size > 1) {
            val activity = activityStackList[activityStackList.size - 2]
            if (activity is MainActivity) {
                goMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(goMainIntent)
            } else if (activity is AuthCheckActivity || activity is LoginManagerActivity) {
                startActivity(goMainIntent)
            }
        }
        finish()
    }

    /**
     * Lists four permission groups with their explanations; confirming starts the login flow.
     */
    private fun requestPermissions() {
        val permissionExplanation = PermissionRequest(this)
        //카메라 필요권한 메시지
        permissionExplanation.addPermission(PermissionGroup.PERMISSION_GROUP_CAMERA, "사진, 카메라, 피드 등록 또는 프로필 , 배경 이미지를 변경")
        //미디어, 파일 필요권한 메시지
        permissionExplanation.addPermission(PermissionGroup.PERMISSION_GROUP_STORAGE, "저장공간, 사용자의 이미지나 영상을 첨부하기 위해 접근")
        //주소록 필요권한 메시지
        permissionExplanation.addPermission(PermissionGroup.PERMISSION_GROUP_CONTACTS, "연락처에 저장된 골프친구 찾기")
        permissionExplanation.addPermission(PermissionGroup.PERMISSION_GROUP_LOCATION, "매장 찾기 시 사용자 위치 확인")
        permissionExplanation.setTitle("그린필드 앱 접근 권한 안내")
        permissionExplanation.setButtonColor("#2471CD")
        permissionExplanation.setListener(PermissionRequest.OnConfirmListener {
            startLoginFlow()
        })
        permissionExplanation.show()
    }

    /**
     * Built on the activity ActivityStackApplication reports as current and made non-cancelable,
     * so the user must either retry the login flow or end the process with System.exit(0); any
     * exception while building is swallowed.
     */
    private fun showServerErrorDialog() {
        try {
            if (isFinishing) return
            val builder = AlertDialogBuilder(ActivityStackApplication.getCurrentActivity())
            builder.setTitle("그린필드")
            builder.setMessage("서버로 부터 응답이 없습니다. 잠시 후 다시 시도해 주시기 바랍니다.")
            builder.setCancelable(false)
            builder.setPositiveButton("로그인 재시도") { dialog, which -> startLoginFlow() }
            builder.setNegativeButton("앱 종료") { dialog, which -> System.exit(0) }
            loginRetryDialog = builder
            builder.show()
        } catch (e: Exception) {
        }
    }

    /**
     * The three-second delay keeps the spinner hidden on quick launches, and the isFinishing check
     * skips it once the splash is closing; the view's background must be an AnimationDrawable.
     */
    private fun startProgressAnimation() {
        try {
            uiHandler.postDelayed({
                if (isFinishing) return@postDelayed
                if (findViewById<ImageView>(R.id.progress) != null) {
                    findViewById<ImageView>(R.id.progress).visibility = View.VISIBLE
                    val frameAnimation = findViewById<ImageView>(R.id.progress).background as AnimationDrawable
                    frameAnimation.start()
                }
            }, 3000)
        } catch (e: Exception) {
        }
    }

    /**
     * Called from onStop; onStart posts a new delayed start, so the animation resumes when the
     * activity returns.
     */
    private fun stopProgressAnimation() {
        try {
            if (findViewById<ImageView>(R.id.progress) != null) {
                val frameAnimation = findViewById<ImageView>(R.id.progress).background as AnimationDrawable
                frameAnimation.stop()
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        private val CONFIG_SYNC_ID = 0X03
        private val USER_CONFIG_SYNC_ID = 0X05

        /**
         * Expose the config and user-config step ids to code outside this class.
         */
        val LAUNCH_RUNNABLE_ID_CONFIG_SYNC: Int
            get() = CONFIG_SYNC_ID

        val LAUNCH_RUNNABLE_ID_USER_CONFIG_SYNC: Int
            get() = USER_CONFIG_SYNC_ID

        /**
         * JvmOverloads also gives Java callers a form taking only a context, with the link left
         * null.
         */
        @JvmStatic
        @JvmOverloads
        operator fun invoke(context: Context, link: Uri? = null) {
            val intent = Intent(context, SplashActivity::class.java).setData(link)
            // CLEAR_TASK together with NEW_TASK drops every activity in the task and starts the
            // splash as its only entry; a link given (one that reached the log-in) is opened by
            // the main screen once the launch is done.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
