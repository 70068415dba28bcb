/*
 * Runs a five-field code entry screen that logs the signed-in member into a remote screen session
 * through ManagerSmartLogin, and reacts to the session's callbacks. onCreate wires things in a
 * fixed order: it picks the server mode, registers this activity as the manager's listener and
 * connects, then builds the views and watchers, the receiver and the back-key handlers, and the
 * after-login panel. Digits move focus forward field by field through text watchers, and the fifth
 * field submits the joined code. Wrong codes are counted in PrefSmartLogin, and repeated ones
 * start a lockout run by SmartLoginInputErrorTimeManager. The shared textWatchEnabled flag stops
 * programmatic clears from moving focus or submitting.
 */
package com.calvoto.android.ui.smartlogin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import analytics.AnalyticsLogger
import callback.SmartLoginCallback
import com.calvoto.android.R
import com.calvoto.android.R.id.activity_smartlogin_bg
import com.calvoto.android.R.id.activity_smartlogin_btn_back
import com.calvoto.android.R.id.activity_smartlogin_btn_logout
import com.calvoto.android.R.id.activity_smartlogin_desc
import com.calvoto.android.R.id.activity_smartlogin_desc_error
import com.calvoto.android.R.id.activity_smartlogin_edit1
import com.calvoto.android.R.id.activity_smartlogin_edit2
import com.calvoto.android.R.id.activity_smartlogin_edit3
import com.calvoto.android.R.id.activity_smartlogin_edit4
import com.calvoto.android.R.id.activity_smartlogin_edit5
import com.calvoto.android.R.id.activity_smartlogin_edit_dummy
import com.calvoto.android.R.id.activity_smartlogin_input_error_timer
import com.calvoto.android.R.id.activity_smartlogin_layout_logout_error
import com.calvoto.android.R.id.activity_smartlogin_layout_logout_error_text_sub
import com.calvoto.android.R.id.activity_smartlogin_layout_logout_error_text_title
import com.calvoto.android.R.id.activity_smartlogin_login_input_container
import com.calvoto.android.R.id.activity_smartlogin_login_input_container_origin
import com.calvoto.android.R.id.activity_smartlogin_login_input_lineaLayout
import com.calvoto.android.R.id.activity_smartlogin_root
import com.calvoto.android.R.id.activity_smartlogin_text_logout
import com.calvoto.android.common.view.GActivity
import com.bumptech.glide.Glide
import com.calvoto.android.data.model.ResSpecialBiList
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.data.preference.PrefSpecialBi
import com.calvoto.android.service.SpecialBiSyncService
import com.calvoto.android.support.Util.KeyboardUtil
import com.calvoto.android.support.analytics.AnalyticsEvents.NavigationEvents
import com.calvoto.android.support.fileupload.Util.NetworkUtil
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.gzauthlib.Auth
import com.calvoto.smartloginlibrary.manager.ManagerSmartLogin
import com.calvoto.ultronmodule.util.Log

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.Response

class SmartLoginActivity : GActivity(), SmartLoginInputErrorTimeManager.TimeListener, SmartLoginCallback {

    /**
     * Set by onKeyboardLayoutChanged from the measured covered height, and read by canAcceptInput
     * so an already open keyboard is not requested again.
     */
    private var keyboardShown = false
    /**
     * Assigned in setupReceiverAndBackKeys and unregistered in onDestroy, whose catch also absorbs
     * the error thrown when this lateinit was never assigned.
     */
    private lateinit var mBroadcastReceiver: BroadcastReceiver
    /**
     * Cleared around every programmatic setText. Otherwise clearing a field would run its watcher:
     * emptying edit5, for example, would call submitCode, which calls resetInputs, which empties
     * edit5 again.
     */
    private var textWatchEnabled = true
    /**
     * Replaced by detectServerMode before initSmartLoginManager reads it in connect.
     */
    private var serverMode: String = "prod"


    /**
     * Built on first access, which can be from an IO coroutine; Kotlin's default lazy is
     * synchronized, so concurrent first reads still share one instance.
     */
    val mApiService: RxApiService by lazy {
        RxApiService.create()
    }
    /**
     * One listener instance is shared by all five fields and the dummy field in
     * registerKeyListeners.
     */
    private val keyListener = EnterKeyListener()

    /**
     * Needs serverMode to be set already, so onCreate calls detectServerMode first.
     */
    private fun initSmartLoginManager() {
        // The listener is set before connect so that callbacks raised while connecting already
        // reach this activity.
        ManagerSmartLogin.getOrCreate(this).setListener(this)
        ManagerSmartLogin.getOrCreate(this).connect(
            Auth.getLoginUserInfo(this).userNo.toString(),
            serverMode
        )
    }

    /**
     * Shows the cached banner at once when it is still in date, then checks the server for a newer
     * one for at most ten seconds, off the main thread.
     */
    private fun loadSplashSetting() {
        CoroutineScope(Dispatchers.IO).launch {

            //캐시 먼저 확인
            val screenLoginInfo = PrefSpecialBi.screenLoginInfo
            // A missing or out-of-date cache shows nothing here and leaves the background to
            // splashSettingTimeoutWork.
            screenLoginInfo?.let { it ->
                if (it.inDate()) {
                    try {
                        // Glide and view lookups must run on the main thread, so the cached image
                        // is posted to the main dispatcher while this coroutine goes on to the
                        // network check.
                        CoroutineScope(Dispatchers.Main).launch {
                            splashSettingMainWork(this@SmartLoginActivity, it)
                        }
                    }catch (e: Throwable){
                        e.printStackTrace()
                    }
                }
            }

            try {
                // When the ten seconds run out, withTimeout throws, and the catch below only logs
                // it, so the screen keeps whatever banner it already has.
                withTimeout(10000L) {
                    splashSettingTimeoutWork(this@SmartLoginActivity, screenLoginInfo)
                }
            }catch (e: Throwable){
                e.printStackTrace()
            }

        }
    }

    /**
     * Shows the log-in screen's banner that SpecialBiSyncService saved under its image hash.
     */
    private fun splashSettingMainWork(activity: SmartLoginActivity, info: ResSpecialBiList.SpecialBi) {
        // The file is looked up under the sync service's directory plus the imageHash, so a cache
        // entry whose file is absent just leaves the view empty.
        Glide.with(activity)
            .load(File(SpecialBiSyncService.specialDirPath(activity), "/screenLoginBg/" + info.imageHash))
            .into(activity.findViewById<ImageView>(activity_smartlogin_bg))
    }

    /**
     * Asks the server for the current log-in banner. One in date that is not the cached banner
     * already shown is loaded from its URL.
     */
    private suspend fun splashSettingTimeoutWork(activity: SmartLoginActivity, cached: ResSpecialBiList.SpecialBi?) {
        // A null anywhere in results, result or entity ends the check without touching the screen.
        val entity = activity.mApiService.getBannerScreenLogin().blockingGet().results?.result?.entity ?: return
        // Example: cached hash A in date and server hash A in date means the cached image is
        // already on screen, so nothing reloads; server hash B, or an expired cache, loads the
        // server URL.
        if (!entity.inDate() || (cached != null && cached.inDate() && cached.imageHash == entity.imageHash)) return
        withContext(Dispatchers.Main) {
            Glide.with(activity).load(entity.imageUrl).into(activity.findViewById<ImageView>(activity_smartlogin_bg))
        }
    }

    /**
     * Fills the after-login panel: the plus items recommended to this member, or the plus
     * benefits when there are none or they can't be had.
     */
    private suspend fun initDataWork(activity: SmartLoginActivity) {
        // Any network or parsing failure becomes null, which falls through to the benefits layout
        // below.
        val results = runCatching {
            activity.mApiService.getSmartLoginRecommendItem(Auth.getLoginUserInfo(activity).userNo).blockingGet().results
        }.getOrNull()
        withContext(Dispatchers.Main) {
            val container = activity.findViewById<LinearLayout>(R.id.activity_smartlogin_after_login_container)
            // An empty list is handled like a failure; both give
            // SmartLoginTemplate3AfterLoginLayout.
            if (results != null && results.list.isNotEmpty()) {
                container.addView(SmartLoginTemplate2AfterLoginLayout(activity).apply { setData(results) })
            } else {
                container.addView(SmartLoginTemplate3AfterLoginLayout(activity))
            }
        }
    }

    /**
     * Lets the layout draw behind the status bar, which is why adjustBackgroundHeight adds the
     * status bar height to the background image.
     */
    private fun setupStatusBar() {
        // From Lollipop the bar is drawn by the app with a transparent colour; KitKat only has the
        // translucent flag, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN places content under the status bar without the
        // layout jumping when system bars change.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }


    /**
     * The recommendation panel is filled in the background; it is only shown after onLoginSuccess
     * or alreadyLogin make its container visible.
     */
    private fun initData() {
        CoroutineScope(Dispatchers.IO).launch {
            withTimeout(10000L) {
                initDataWork(this@SmartLoginActivity)
            }
        }
    }

    /**
     * Builds the input screen: background, keyboard-driven layout, buttons, the underlined logout
     * label and one forward-moving watcher for each of the five code fields.
     */
    private fun initView() {
        loadSplashSetting()
        adjustBackgroundHeight()

        // During a running lockout the key listeners stay detached; timeOut attaches them when the
        // lockout ends.
        if (!SmartLoginInputErrorTimeManager.isStart()) {
            registerKeyListeners()
        }

        findViewById<FrameLayout>(activity_smartlogin_btn_back).setOnClickListener {
            onBackClicked(this@SmartLoginActivity, it)
        }
        findViewById<FrameLayout>(activity_smartlogin_btn_logout).setOnClickListener {
            onLogoutClicked(this@SmartLoginActivity, it)
        }

        // Each new screen starts the wrong-code count at zero, so only wrong codes entered in this
        // screen count towards a lockout.
        PrefSmartLogin.inputErrorCount = 0

        // The underline span covers the whole fixed label, from 0 to its full length.
        val spanString = SpannableString("\uac8c\uc784 \ub098\uac00\uae30")
        spanString.setSpan(
            UnderlineSpan(),
            0,
            spanString.length,
            0
        )
        findViewById<TextView>(activity_smartlogin_text_logout).apply {
            text = spanString
            gravity = Gravity.CENTER
        }

        // Any text change in field one, typing or deleting alike, shows the fixed prompt, clears
        // the error line and moves selection and focus to field two.
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!textWatchEnabled) return

                findViewById<TextView>(activity_smartlogin_desc).apply {
                    visibility = View.VISIBLE
                    text = "\uc2a4\ud06c\ub9b0 \ud654\uba74\uc5d0 \ud45c\uc2dc\ub41c \ubc88\ud638\ub97c \uc785\ub825\ud574\uc8fc\uc138\uc694."
                }
                findViewById<SmartLoginEditText>(activity_smartlogin_edit1).isSelected = false
                findViewById<SmartLoginEditText>(activity_smartlogin_edit2).requestFocus()
                findViewById<SmartLoginEditText>(activity_smartlogin_edit2).isSelected = true

                findViewById<TextView>(activity_smartlogin_desc_error).visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Fields two to four each pass focus and the selected state to the next field, in the same
        // way as field one.
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!textWatchEnabled) return

                findViewById<SmartLoginEditText>(activity_smartlogin_edit2).isSelected = false
                findViewById<SmartLoginEditText>(activity_smartlogin_edit3).requestFocus()
                findViewById<SmartLoginEditText>(activity_smartlogin_edit3).isSelected = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!textWatchEnabled) return

                findViewById<SmartLoginEditText>(activity_smartlogin_edit3).isSelected = false
                findViewById<SmartLoginEditText>(activity_smartlogin_edit4).requestFocus()
                findViewById<SmartLoginEditText>(activity_smartlogin_edit4).isSelected = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!textWatchEnabled) return

                findViewById<SmartLoginEditText>(activity_smartlogin_edit4).isSelected = false
                findViewById<SmartLoginEditText>(activity_smartlogin_edit5).requestFocus()
                findViewById<SmartLoginEditText>(activity_smartlogin_edit5).isSelected = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The last field's change logs the login event and submits the joined code.
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!textWatchEnabled) return

                AnalyticsLogger.logEvent(this@SmartLoginActivity, NavigationEvents.ScreenLoginEvents.login)
                submitCode()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Used by the back-key handlers to empty the previous field and return to it; pausing the
     * watchers keeps the cleared field from pushing focus forward again.
     */
    private fun clearAndFocusEditText(editText: SmartLoginEditText) {
        textWatchEnabled = false
        clearSelections()
        editText.setText("")
        editText.requestFocus()
        editText.isSelected = true
        textWatchEnabled = true
    }

    /**
     * Joins the five fields in order. Only emptiness is checked here, not the length of the joined
     * code.
     */
    private fun submitCode() {
        val code = StringBuffer().apply {
            append(findViewById<SmartLoginEditText>(activity_smartlogin_edit1).text.toString())
            append(findViewById<SmartLoginEditText>(activity_smartlogin_edit2).text.toString())
            append(findViewById<SmartLoginEditText>(activity_smartlogin_edit3).text.toString())
            append(findViewById<SmartLoginEditText>(activity_smartlogin_edit4).text.toString())
            append(findViewById<SmartLoginEditText>(activity_smartlogin_edit5).text.toString())
        }

        if (code.isNotEmpty()) {
            // Sends the member number, the session ID and the code; the result comes back through
            // wrongNumber, othersError, onLoginSuccess, alreadyLogin or onFailed.
            ManagerSmartLogin.getOrCreate(this).requestCheckin(
                Auth.getLoginUserInfo(this).userNo.toString(),
                Auth.getGZSessionID(this),
                code.toString()
            )
        } else {
            resetInputs()
        }
    }

    /**
     * Returns to a clean entry state: all fields empty, field one focused and selected, and the
     * input row at full opacity, undoing the 0.3 dimming of a lockout.
     */
    private fun resetInputs() {
        textWatchEnabled = false
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).setText("")

        clearSelections()

        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).requestFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).isSelected = true
        findViewById<LinearLayout>(activity_smartlogin_login_input_lineaLayout).alpha = 1f
        textWatchEnabled = true
    }

    private fun clearSelections() {
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).isSelected = false
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).isSelected = false
        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).isSelected = false
        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).isSelected = false
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).isSelected = false
    }

    /**
     * Unlike resetInputs, leaves no real field focused: focus goes to the dummy field, so no field
     * takes digits while a lockout is shown.
     */
    private fun clearAllInputs() {
        textWatchEnabled = false
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).setText("")
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).setText("")

        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit_dummy).requestFocus()
        textWatchEnabled = true
    }

    /**
     * Also starts entry by focusing and selecting field one.
     */
    private fun registerKeyListeners() {
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).requestFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).isSelected = true
        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).setOnKeyListener(keyListener)
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).setOnKeyListener(keyListener)
        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).setOnKeyListener(keyListener)
        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).setOnKeyListener(keyListener)
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).setOnKeyListener(keyListener)
        findViewById<SmartLoginEditText>(activity_smartlogin_edit_dummy).setOnKeyListener(
            keyListener
        )
    }

    private fun detectServerMode() {
        // Any package name containing "qa" picks the qa server; every other name uses prod.
        serverMode = if (packageName.contains("qa")) "qa" else "prod"
    }

    /**
     * Restores a lockout that is still running from an earlier screen, registers the foreground
     * receiver and attaches a back-key handler to each field.
     */
    private fun setupReceiverAndBackKeys() {
        SmartLoginInputErrorTimeManager.setListener(this)
        // The timer manager keeps its running state across screens, so a new screen opened
        // mid-lockout shows the same dimmed, cleared and timed state that wrongNumber sets.
        if (SmartLoginInputErrorTimeManager.isStart()) {
            clearAllInputs()
            findViewById<TextView>(activity_smartlogin_input_error_timer).visibility = View.VISIBLE
            findViewById<LinearLayout>(activity_smartlogin_login_input_lineaLayout).alpha = 0.3f
            findViewById<TextView>(activity_smartlogin_desc_error).apply {
                visibility = View.VISIBLE
                text = "\uc798\ubabb\ub41c \ubc88\ud638\ub97c \uc785\ub825\ud558\uc168\uc2b5\ub2c8\ub2e4."
            }
            findViewById<TextView>(activity_smartlogin_desc).text =
                "60\ucd08 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            clearSelections()
            hideKeyboardAndClearFocus()
            SmartLoginInputErrorTimeManager.inputErrorRepeatTimer()
        }

        mBroadcastReceiver = ForegroundReceiver()
        IntentFilter().also {
            it.addAction("com.calvoto.broadcast.action.onforeground")
            // The receiver is registered from here until onDestroy; ForegroundReceiver handles the
            // broadcast.
            registerReceiver(mBroadcastReceiver, it)
        }

        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).setOnBackKeyListener(
            BackKeyListener()
        )
        // Each handler from field two on steps back one field: a back key reported by field three,
        // for example, empties field two and focuses it.
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).setOnBackKeyListener(
            object : SmartLoginEditText.OnBackKeyListener {
                override fun onKeyBackListener() {
                    clearAndFocusEditText(findViewById(activity_smartlogin_edit1))
                }
            })
        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).setOnBackKeyListener(
            object : SmartLoginEditText.OnBackKeyListener {
                override fun onKeyBackListener() {
                    clearAndFocusEditText(findViewById(activity_smartlogin_edit2))
                }
            })
        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).setOnBackKeyListener(
            object : SmartLoginEditText.OnBackKeyListener {
                override fun onKeyBackListener() {
                    clearAndFocusEditText(findViewById(activity_smartlogin_edit3))
                }
            })
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).setOnBackKeyListener(
            object : SmartLoginEditText.OnBackKeyListener {
                override fun onKeyBackListener() {
                    clearAndFocusEditText(findViewById(activity_smartlogin_edit4))
                }
            })
    }

    private fun onBackClicked(activity: SmartLoginActivity, view: View) {
        AnalyticsLogger.logEvent(activity, NavigationEvents.ScreenLoginEvents.back)
        activity.finish()
    }

    /**
     * Only sends the checkout; the screen closes in onLogoutSuccess, or shows the overlay from
     * onLogoutFailed or doNotLogoutInPlayGame.
     */
    private fun onLogoutClicked(activity: SmartLoginActivity, view: View) {
        ManagerSmartLogin.getOrCreate(activity)
            .requestCheckout(Auth.getLoginUserInfo(activity).userNo.toString())
    }

    /**
     * The after-login container is made visible only by onLoginSuccess and alreadyLogin.
     */
    private fun isAfterLoginVisible(): Boolean {
        return findViewById<LinearLayout>(R.id.activity_smartlogin_after_login_container).visibility == View.VISIBLE
    }

    /**
     * Hooks keyboard tracking to every layout pass of the root, then sizes the background to the
     * device height plus the status bar height, because the layout draws under the status bar.
     */
    private fun adjustBackgroundHeight() {
        val rootView = findViewById<FrameLayout>(activity_smartlogin_root)
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            onKeyboardLayoutChanged(this@SmartLoginActivity)
        }

        val bgImage = findViewById<ImageView>(activity_smartlogin_bg)
        val params = bgImage.layoutParams as FrameLayout.LayoutParams
        val resourceId = bgImage.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The system status_bar_height dimension is used when it exists; otherwise 0 is added.
        val statusBarHeight = if (resourceId > 0) bgImage.resources.getDimensionPixelSize(resourceId) else 0
        val height = UiUtil.getDeviceHeight(this@SmartLoginActivity) + statusBarHeight
        params.height = height
        bgImage.layoutParams = params
    }

    /**
     * Moves the background up by the covered height when a keyboard appears and puts it back when
     * the keyboard goes away, keeping the input block visible.
     */
    private fun onKeyboardLayoutChanged(activity: SmartLoginActivity) {
        val rect = Rect().apply {
            activity.findViewById<FrameLayout>(activity_smartlogin_root)
                .getWindowVisibleDisplayFrame(this)
        }

        // 화면에서 가려진 높이 (키보드가 올라오면 0보다 크다)
        val keyboardHeight =
            activity.findViewById<FrameLayout>(activity_smartlogin_root).height - rect.bottom

        // Example: root height 2000 and visible bottom 1200 give 800, so the background top margin
        // becomes -800 and the input block top margin becomes 1200 times 0.3, which is 360.
        when {
            keyboardHeight == 0 -> {
                activity.keyboardShown = false
                val bgImage = activity.findViewById<ImageView>(activity_smartlogin_bg)
                val rootMargin = (bgImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                // Returns when the margin is already 0; setting layout params causes another
                // layout pass and so another call, and this return ends that loop.
                if (rootMargin == 0) return

                (bgImage.layoutParams as FrameLayout.LayoutParams).apply {
                    setMargins(leftMargin, 0, rightMargin, bottomMargin)
                    bgImage.layoutParams = this
                }

                activity.findViewById<FrameLayout>(activity_smartlogin_login_input_container_origin)
                    .apply {
                        (layoutParams as LinearLayout.LayoutParams).apply {
                            setMargins(
                                leftMargin,
                                UiUtil.dpToPxWithContext(200f),
                                rightMargin,
                                bottomMargin
                            )
                            layoutParams = this
                        }
                    }
            }

            else -> {
                activity.keyboardShown = true
                val bgImage = activity.findViewById<ImageView>(activity_smartlogin_bg)
                val currentMargin = (bgImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val newMargin = keyboardHeight * -1
                // A margin that is not lower than the current one is skipped. That ends the layout
                // loop, and it also means a shrinking keyboard height does not move the background
                // back down.
                if (newMargin >= currentMargin) return

                (bgImage.layoutParams as FrameLayout.LayoutParams).apply {
                    setMargins(leftMargin, newMargin, rightMargin, bottomMargin)
                    bgImage.layoutParams = this
                }

                activity.findViewById<FrameLayout>(activity_smartlogin_login_input_container_origin)
                    .apply {
                        (layoutParams as LinearLayout.LayoutParams).apply {
                            setMargins(
                                leftMargin,
                                (rect.bottom * 0.3).toInt(),
                                rightMargin,
                                bottomMargin
                            )
                            layoutParams = this
                        }
                    }
            }
        }
    }

    /**
     * Closes the keyboard for each of the six fields, then drops their focus.
     */
    private fun hideKeyboardAndClearFocus() {
        KeyboardUtil.hide(this, findViewById(activity_smartlogin_edit1))
        KeyboardUtil.hide(this, findViewById(activity_smartlogin_edit2))
        KeyboardUtil.hide(this, findViewById(activity_smartlogin_edit3))
        KeyboardUtil.hide(this, findViewById(activity_smartlogin_edit4))
        KeyboardUtil.hide(this, findViewById(activity_smartlogin_edit5))
        KeyboardUtil.hide(this, findViewById(activity_smartlogin_edit_dummy))

        findViewById<SmartLoginEditText>(activity_smartlogin_edit1).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit2).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit3).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit4).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit5).clearFocus()
        findViewById<SmartLoginEditText>(activity_smartlogin_edit_dummy).clearFocus()
    }

    /**
     * True only with no running lockout, no keyboard already open and the after-login panel
     * hidden; the auto-focus paths check it before opening the keyboard.
     */
    private fun canAcceptInput(): Boolean {
        return !SmartLoginInputErrorTimeManager.isStart() && !keyboardShown && !isAfterLoginVisible()
    }

    /**
     * Waits 500 ms on the field's own message queue before focusing and opening the keyboard.
     */
    private fun focusEditTextDelayed(editText: SmartLoginEditText) {
        editText.postDelayed({
            focusAndShowKeyboard(editText, this@SmartLoginActivity)
        }, 500)
    }

    private fun focusAndShowKeyboard(editText: SmartLoginEditText, context: SmartLoginActivity) {
        editText.requestFocus()
        KeyboardUtil.show(context, editText)
    }


    /**
     * Switches to the main dispatcher, then either shows the server message and counts the miss,
     * or starts a lockout once the count has reached 3.
     */
    override fun wrongNumber(codeMessage: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            PrefSmartLogin.apply {
                // Trace from a count of 0: misses one to three take the else branch, raising the
                // count to 1, 2 and 3; the fourth miss finds 3 and starts the lockout.
                if (inputErrorCount >= 3) {
                    hideKeyboardAndClearFocus()
                    clearAllInputs()
                    findViewById<TextView>(activity_smartlogin_input_error_timer).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(activity_smartlogin_login_input_lineaLayout).alpha =
                        0.3f
                    findViewById<TextView>(activity_smartlogin_desc_error).apply {
                        visibility = View.VISIBLE
                        text = "\uc798\ubabb\ub41c \ubc88\ud638\ub97c \uc785\ub825\ud558\uc168\uc2b5\ub2c8\ub2e4."
                    }
                    findViewById<TextView>(activity_smartlogin_desc).text =
                        "60\ucd08 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud574 \uc8fc\uc138\uc694."
                    // The count restarts at zero, so after the lockout ends it takes four more
                    // misses to lock again.
                    inputErrorCount = 0
                    clearSelections()
                    SmartLoginInputErrorTimeManager.inputErrorRepeatTimer()
                } else {
                    val message = codeMessage["message"]
                    findViewById<TextView>(activity_smartlogin_desc_error).apply {
                        visibility = View.VISIBLE
                        text = message
                    }
                    findViewById<TextView>(activity_smartlogin_desc).text =
                        "\ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694."
                    inputErrorCount++
                    resetInputs()
                }

            }
        }
    }

    /**
     * Does nothing when the message is null or empty. Otherwise it shows the message with a fixed
     * hint chosen by the code, then resets the fields.
     */
    override fun othersError(codeMessage: HashMap<String, String>) {
        val message = codeMessage["message"]
        if (!message.isNullOrEmpty()) {
            try {

                // A null code takes the else branch. A code that is not a number throws from
                // toInt; the catch only logs it, so no text changes, but resetInputs still runs.
                when (codeMessage["code"]?.toInt()) {
                    // These codes show the message with one fixed hint line.
                    202, 201, 213 -> {
                        findViewById<TextView>(activity_smartlogin_desc_error).apply {
                            text = message
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(activity_smartlogin_desc).apply {
                            visibility = View.VISIBLE
                            text = "\uc2a4\ud06c\ub9b0\uc5d0\uc11c \ub85c\uadf8\uc544\uc6c3 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694."
                        }
                    }
                    // These codes show only the message and hide the hint line.
                    214, 263, 65 -> {
                        findViewById<TextView>(activity_smartlogin_desc_error).apply {
                            text = message
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(activity_smartlogin_desc).apply {
                            visibility = View.GONE
                        }
                    }
                    else -> {
                        findViewById<TextView>(activity_smartlogin_desc_error).apply {
                            text = message
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(activity_smartlogin_desc).apply {
                            visibility = View.VISIBLE
                            text = "\ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694."
                        }
                    }
                }

            } catch (e: Throwable) {
                e.printStackTrace()
            }
            resetInputs()
        }
    }

    /**
     * Swaps the code entry block for the after-login panel and clears the wrong-code count.
     */
    override fun onLoginSuccess(codeMessage: HashMap<String, String>) {
        val message = codeMessage["message"]
        findViewById<LinearLayout>(activity_smartlogin_login_input_container).visibility =
            View.GONE
        findViewById<LinearLayout>(R.id.activity_smartlogin_after_login_container).visibility =
            View.VISIBLE
        findViewById<TextView>(activity_smartlogin_desc_error).visibility = View.GONE
        PrefSmartLogin.inputErrorCount = 0
        hideKeyboardAndClearFocus()
    }

    override fun onLogoutSuccess(codeMessage: HashMap<String, String>) {
        AnalyticsLogger.logEvent(this, NavigationEvents.ScreenLogoutEvents.logout)

        finish()
    }

    /**
     * Shows the logout error overlay with a fixed title and subtitle, then hides it and blanks
     * both texts 3000 ms later.
     */
    override fun onLogoutFailed(codeMessage: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<LinearLayout>(activity_smartlogin_layout_logout_error).visibility = View.VISIBLE
            findViewById<TextView>(activity_smartlogin_layout_logout_error_text_title).text =
                "\ub85c\uadf8\uc544\uc6c3 \uc2e4\ud328"

            findViewById<TextView>(activity_smartlogin_layout_logout_error_text_sub).text =
                "\uc7a0\uc2dc\ud6c4\n\ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694."

            Handler().postDelayed({
                findViewById<LinearLayout>(activity_smartlogin_layout_logout_error).visibility =
                    View.GONE
                findViewById<TextView>(activity_smartlogin_layout_logout_error_text_title).text = ""
                findViewById<TextView>(activity_smartlogin_layout_logout_error_text_sub).text = ""
            }, 3000)

        }
    }

    /**
     * Uses the same three-second overlay as onLogoutFailed, with different fixed texts.
     */
    override fun doNotLogoutInPlayGame(codeMessage: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<LinearLayout>(activity_smartlogin_layout_logout_error).visibility = View.VISIBLE
            findViewById<TextView>(activity_smartlogin_layout_logout_error_text_title).text =
                "\ub77c\uc6b4\ub4dc \uc911"

            findViewById<TextView>(activity_smartlogin_layout_logout_error_text_sub).text =
                "\uc2a4\ud06c\ub9b0 \uc2dc\uc2a4\ud15c\uc5d0\uc11c\n\ub85c\uadf8\uc544\uc6c3 \ud574\uc8fc\uc138\uc694."

            Handler().postDelayed({
                findViewById<LinearLayout>(activity_smartlogin_layout_logout_error).visibility =
                    View.GONE
                findViewById<TextView>(activity_smartlogin_layout_logout_error_text_title).text = ""
                findViewById<TextView>(activity_smartlogin_layout_logout_error_text_sub).text = ""
            }, 3000)
        }
    }

    override fun onGamePlayEnd(codeMessage: HashMap<String, String>) {
    }

    /**
     * Handled like onLoginSuccess, but dispatched to the main thread first.
     */
    override fun alreadyLogin(codeMessage: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<LinearLayout>(activity_smartlogin_login_input_container).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.activity_smartlogin_after_login_container).visibility =
                View.VISIBLE
            findViewById<TextView>(activity_smartlogin_desc_error).visibility = View.GONE
            PrefSmartLogin.inputErrorCount = 0
            hideKeyboardAndClearFocus()
        }
    }

    /**
     * Opens field one after the 500 ms delay, but only when canAcceptInput allows input.
     */
    override fun socketConnectFistRequest(codeMessage: HashMap<String, String>) {
        if (canAcceptInput()) {
            focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit1))
        }
    }

    override fun onSuccess(response: String, codeMessageMap: HashMap<String, String>) {
        Log.d("onSuccess \nString=$response")
    }

    override fun onOpen(response: Response) {
        Log.d("onOpen\nresponse=" + response.body())
    }

    /**
     * Logs the failure, then on the main thread shows the network message only when the device is
     * offline; the fields are reset whether or not it is offline.
     */
    override fun onFailed(t: Throwable, response: Response?) {
        Log.d(
            "onFailure" +
                    "\nresponse=" + response?.body() +
                    "\nexception=" + t.message
        )
        CoroutineScope(Dispatchers.Main).launch {
            if (!NetworkUtil.isConnected(this@SmartLoginActivity)) {
                findViewById<TextView>(activity_smartlogin_desc_error).apply {
                    visibility = View.VISIBLE
                    text = "\ub124\ud2b8\uc6cc\ud06c \ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694."
                }
                findViewById<TextView>(activity_smartlogin_desc).apply {
                    visibility = View.GONE
                }
                if (canAcceptInput()) {
                    focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit1))
                }
            }
            resetInputs()
        }
    }

    override fun onClose(code: Int, reason: String) {
        Log.d("onClose" + "\n" + "code=" + code + "\nreason=" + reason)
    }

    /**
     * Back only leaves the screen after login, when the entry block is gone, or during a lockout;
     * at other times the key is ignored here.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.activity_smartlogin_login_input_container).visibility == View.GONE || SmartLoginInputErrorTimeManager.isStart()) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreen(this, NavigationEvents.ScreenLoginEvents.page)
    }

    override fun onPause() {
        super.onPause()
        // Closes the keyboard so it does not stay open over other screens.
        hideKeyboardAndClearFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboardAndClearFocus()
        // Stops the lockout timer's repeating callbacks to this screen before it goes away.
        SmartLoginInputErrorTimeManager.inputErrorRepeatTimerCancel()
        try {
            unregisterReceiver(mBroadcastReceiver)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Each tick writes the remaining time text; the safe call skips the write when the view cannot
     * be found.
     */
    override fun timeUpdate(time: String) {
        findViewById<TextView>(activity_smartlogin_input_error_timer)?.let {
            it.text = time
        }
    }

    /**
     * Ends a lockout: clears and refocuses the fields, reattaches the key listeners that initView
     * skipped, hides the timer and error line, and restores the prompt.
     */
    override fun timeOut() {
        if (findViewById<TextView>(activity_smartlogin_input_error_timer) != null) {
            resetInputs()
            registerKeyListeners()
            focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit1))
            findViewById<TextView>(activity_smartlogin_input_error_timer).visibility = View.GONE
            findViewById<TextView>(activity_smartlogin_desc_error).visibility = View.GONE
            findViewById<TextView>(activity_smartlogin_desc).text =
                "\uc2a4\ud06c\ub9b0 \ud654\uba74\uc5d0 \ud45c\uc2dc\ub41c \ubc88\ud638\ub97c \uc785\ub825\ud574\uc8fc\uc138\uc694."
        }
    }

    /**
     * On the foreground broadcast, when input is allowed, reopens the keyboard on the first empty
     * field, checked from one to five; if all five hold text, nothing is focused.
     */
    inner class ForegroundReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (intent.action == "com.calvoto.broadcast.action.onforeground" && canAcceptInput()) {
                    if (findViewById<SmartLoginEditText>(activity_smartlogin_edit1).text.isNullOrEmpty()) {
                        focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit1))
                    } else if (findViewById<SmartLoginEditText>(activity_smartlogin_edit2).text.isNullOrEmpty()) {
                        focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit2))
                    } else if (findViewById<SmartLoginEditText>(activity_smartlogin_edit3).text.isNullOrEmpty()) {
                        focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit3))
                    } else if (findViewById<SmartLoginEditText>(activity_smartlogin_edit4).text.isNullOrEmpty()) {
                        focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit4))
                    } else if (findViewById<SmartLoginEditText>(activity_smartlogin_edit5).text.isNullOrEmpty()) {
                        focusEditTextDelayed(findViewById<SmartLoginEditText>(activity_smartlogin_edit5))
                    }
                }
            }
        }
    }


    /**
     * setContentView must come before any findViewById, and detectServerMode before
     * initSmartLoginManager; setupReceiverAndBackKeys runs after initView so a running lockout
     * overrides the focus that initView sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_login)
        detectServerMode()
        setupStatusBar()
        initSmartLoginManager()
        initView()
        setupReceiverAndBackKeys()
        initData()
    }


}
