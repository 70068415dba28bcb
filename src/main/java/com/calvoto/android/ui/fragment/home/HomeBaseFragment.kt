/*
 * Hosts one home web page in a HomeWebView, configured from the arguments that newInstance sets:
 * an id, a start URL, and top, bottom and minimum-top padding. initView styles the web view, puts
 * the session id into the shared extraHeaders map, builds the web activity delegate and moves the
 * refresh spinner below the top padding. onViewCreated then queues the URL load with the same
 * headers. The delegate is driven from onResume, onPause and onDestroy, so initView must run
 * before those. The id also picks the analytics screen name and whether a shake detector is
 * active.
 */
package com.calvoto.android.ui.fragment.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.manager.ShakeManager
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.android.ui.fragment.BaseFragment2
import com.calvoto.android.ui.fragment.home.webview.HomeWebView
import com.calvoto.android.util.extension.dpToPx
import com.calvoto.gzauthlib.Auth
import com.calvoto.ultronmodule.UltronWebView
import com.calvoto.ultronmodule.WebViewInitData
import com.calvoto.ultronmodule.view.TouchScaleDownSwipeToRefresh

import analytics.AnalyticsLogger
import app.config.UrlConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * webview 컨트롤을 하는 베이스 프래그먼트
 */
open class HomeBaseFragment : BaseFragment2() {

    companion object {

        /**
         * Packs the five values under the private keys below; the lazy properties read them back
         * on first access.
         */
        fun newInstance(
            id: Int,
            initUrl: String,
            topPadding: Int,
            bottomPadding: Int,
            topPaddingMin: Int
        ): HomeBaseFragment {
            return HomeBaseFragment().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_ID, id)
                bundle.putString(KEY_INIT_URL, initUrl)
                bundle.putInt(KEY_PADDING_TOP, topPadding)
                bundle.putInt(KEY_PADDING_BOTTOM, bottomPadding)
                bundle.putInt(KEY_PADDING_TOP_MIN, topPaddingMin)
                arguments = bundle
            }
        }

        private val KEY_ID = "bundle_key_id"
        private val KEY_INIT_URL = "bundle_key_init_url"
        private val KEY_PADDING_TOP = "bundle_key_padding_top"
        private val KEY_PADDING_TOP_MIN = "bundle_key_padding_top_min"
        private val KEY_PADDING_BOTTOM = "bundle_key_padding_bottom"
    }

    /**
     * 파라미터값 뷰변수
     */
    private val fragmentIdDelegate = lazy {
        // Read once on first access and then cached. A missing arguments bundle or key gives 0,
        // and the other padding values follow the same rule, while initUrl gives null.
        arguments?.getInt(KEY_ID, 0) ?: 0
    }
    val fragmentId: Int by fragmentIdDelegate

    private val initUrlDelegate = lazy {
        arguments?.getString(KEY_INIT_URL, null)
    }
    val initUrl: String? by initUrlDelegate

    private val webviewPaddingTopDelegate = lazy {
        arguments?.getInt(KEY_PADDING_TOP, 0) ?: 0
    }
    val webviewPaddingTop: Int by webviewPaddingTopDelegate

    private val webviewPaddingTopMinDelegate = lazy {
        arguments?.getInt(KEY_PADDING_TOP_MIN, 0) ?: 0
    }
    val webviewPaddingTopMin: Int by webviewPaddingTopMinDelegate

    private val webviewPaddingBottomDelegate = lazy {
        arguments?.getInt(KEY_PADDING_BOTTOM, 0) ?: 0
    }
    val webviewPaddingBottom: Int by webviewPaddingBottomDelegate

    /**
     * wwebView
     */
    val webview: HomeWebView
        get() {
            // Looked up on every access; requireView throws if the fragment has no view yet or no
            // longer has one.
            return requireView().findViewById(ResourceIds.Id.webview)
        }

    /**
     * Kept so that a listener set before the view exists can still be attached in initView.
     */
    var scrollListener: View.OnScrollChangeListener? = null

    private lateinit var webActivityDelegate: UltronWebView.UltronWebActivityDelegate

    private var shakeDetector: ShakeManager? = null

    /**
     * Used both by the delegate and by loadMainUrl. initView adds the session id, and the map is
     * protected, so subclasses can add entries too.
     */
    protected val extraHeaders: HashMap<String, String> = hashMapOf()

    /**
     * 이 함수를 상속받아서 쓰고 webview 세팅/헤더세팅을 한다.
     */
    override fun initView() {
        val webview = requireView().findViewById<HomeWebView>(ResourceIds.Id.webview)
        webview.initWebview()
        webview.setHorizontalScrollBarEnabled(false) // webview 의 horizontal check
        webview.setVerticalScrollBarEnabled(false)
        webview.setClipToPadding(false)
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER)
        webview.setBackgroundColor(Color.TRANSPARENT)
        // The three paddings are passed as stored in the arguments, with no conversion here,
        // unlike the spinner offset below.
        webview.contentPaddingTop = webviewPaddingTop
        webview.contentPaddingBottom = webviewPaddingBottom
        webview.contentPaddingTopMin = webviewPaddingTopMin
        scrollListener?.also {
            webview.setOnScrollChangeListener(it)
        }

        // Intent 안에 webInit값을 담는다.
        val webViewInitData = WebViewInitData("")
        // The init data travels in a new Intent, keyed by the WebViewInitData class name, that
        // replaces whatever intent the activity had.
        webViewInitData.initTitleBarEnable = true
        val intent = Intent()
        intent.putExtra(WebViewInitData::class.java.name, webViewInitData)
        activity?.also {
            it.intent = intent
        }
        val gzSessionId = Auth.getGZSessionID(activity)
        extraHeaders["GZ_SESSION_ID"] = gzSessionId

        // The delegate is created only after the session id is in extraHeaders, so the map already
        // holds that header when it is passed. onCreate receives the activity cast to
        // AppCompatActivity.
        webActivityDelegate = requireView().findViewById<HomeWebView>(ResourceIds.Id.webview)
            .getWebActivityDelegate(extraHeaders)
        webActivityDelegate.onCreate(activity as AppCompatActivity?)


        // The spinner start moves down to the top padding, and its end keeps the original travel
        // distance. Example: if webviewPaddingTop.dpToPx() is 150 and the old end offset is 100,
        // the spinner runs from 150 to 250.
        var offset = requireView().findViewById<TouchScaleDownSwipeToRefresh>(ResourceIds.Id.fragment_home_swipe_container).getProgressViewEndOffset()
            requireView().findViewById<TouchScaleDownSwipeToRefresh>(ResourceIds.Id.fragment_home_swipe_container).setProgressViewOffset(
                false, webviewPaddingTop.dpToPx(), webviewPaddingTop.dpToPx() + offset)
    }

    open fun loadMainUrl() {
        // Dispatchers.Main posts the load instead of running it inline, so it happens after the
        // current callback returns; a null initUrl loads nothing.
        lifecycleScope.launch(Dispatchers.Main) {
            initUrl?.also { url ->
                requireView().findViewById<HomeWebView>(ResourceIds.Id.webview).loadUrl(url, extraHeaders)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_home_home, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // Requires initView to have run, because webActivityDelegate is lateinit.
        webActivityDelegate.onDestory()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        try {
            // Detaches the web view from its parent before destroying it; any failure, including a
            // missing view, is swallowed.
            val parent = requireView().findViewById<HomeWebView>(ResourceIds.Id.webview).parent as? ViewGroup
            parent?.removeView(requireView().findViewById<HomeWebView>(ResourceIds.Id.webview))
            requireView().findViewById<HomeWebView>(ResourceIds.Id.webview).destroy()
        } catch (ignore: Throwable) {
        }
    }

    /**
     * 프래그먼트 멈출 시작 상태일 때 호출.
     */
    override fun onPause() {
        super.onPause()

        webActivityDelegate.onPause()

        // Pairs with reRegisterListener in setupShakeDetector; does nothing while no detector
        // exists.
        shakeDetector?.unRegisterListener()
    }

    /**
     * 프래그먼트에 사용자에게 Running 상태일 때 호출.
     */
    override fun onResume() {
        super.onResume()

        webActivityDelegate.onResume()

        try {
            // Ids 0 to 4 each log a screen name, and only id 0 also sets up shaking. Any other id
            // logs nothing, and exceptions here are swallowed.
            when (fragmentId) {
                0 -> {
                    setupShakeDetector()
                    AnalyticsLogger.logScreen(context, "Home")
                }
                1 -> {
                    AnalyticsLogger.logScreen(context, "Screen")
                }
                2 -> {
                    AnalyticsLogger.logScreen(context, "Field")
                }
                3 -> {
                    AnalyticsLogger.logScreen(context, "Shopping")
                }
                4 -> {
                    AnalyticsLogger.logScreen(context, "Media")
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadMainUrl()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    fun reload() {
        requireView().findViewById<HomeWebView>(ResourceIds.Id.webview).reload()
    }

    /**
     * Wraps the lambda so it also receives this fragment, stores it for initView, and attaches it
     * now if the view exists. Before the view exists, requireView throws and the catch skips the
     * attach.
     */
    fun setOnWebviewScrollChangeListener(
        listener: (fragment: HomeBaseFragment, view: View,
                   scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) -> Unit
    ) {
        scrollListener = View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            listener.invoke(this, view, scrollX, scrollY, oldScrollX, oldScrollY)
        }

        try {
            requireView().findViewById<WebView>(ResourceIds.Id.webview)
                ?.setOnScrollChangeListener(scrollListener)
        } catch (ignore: Throwable) {
        }
    }

    fun setOnWebviewScrollChangeListener(
        listener: View.OnScrollChangeListener
    ) {
        scrollListener = listener

        try {
            requireView().findViewById<WebView>(ResourceIds.Id.webview)
                ?.setOnScrollChangeListener(scrollListener)
        } catch (ignore: Throwable) {
        }
    }

    override fun clearData() {
    }

    /**
     * 흔들기 감지 매니저
     */
    private fun setupShakeDetector() {
        try {
            // Shaking is on by default. With the preference false, no detector is created or
            // re-registered, so none is active during this resume.
            val isShaking = PreferenceHelper.getBoolean(activity, "pref_shaking", true)
            if (isShaking) {
                // The first resume builds the detector, and later resumes re-register the same
                // instance that onPause unregistered. A detected shake opens the map URL built
                // from three UrlConfig parts in HybridActivity.
                if (shakeDetector == null) {
                    shakeDetector = ShakeManager(requireContext(), object : ShakeManager.OnShakeListener {
                        override fun detecting() {
                            HybridActivity.invokeWithUrl(
                                requireContext(),
                                UrlConfig.GOLMAP_DOMAIN + UrlConfig.GOLMAP_PARAM + UrlConfig.GOLMAP_TYPE_SHAKING
                            )
                        }
                    })
                } else {
                    shakeDetector?.reRegisterListener()
                }
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }
}
