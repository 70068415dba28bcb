/*
 * Shows order counts for three shops in the my tab and opens each shop's order history in a hybrid
 * activity on tap. The golping and market rows depend on the GR_RETAIL flag in userAgreedState.
 * When the flag is true, an underlined count shows and a tap logs an analytics event and launches.
 * Otherwise " - " shows, and a tap opens a ConsolidationAgreementDialog whose
 * AgreementResultListener launches only after agreement. The plus shop row ignores the flag. Call
 * setUserAgreedState before the count setters, because they read the flag when called.
 */
package com.calvoto.android.ui.fragment.my

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsLogger
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.MyTabGolpingBuyHistoryCountModel
import com.calvoto.android.data.model.MyTabMarketBuyHistoryCountModel
import com.calvoto.android.data.preference.PrefCompainesAgreed
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.ui.view.dialog.ConsolidationAgreementDialog

class MyTabBuyHistory : MyTabFragmentBaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Null until setUserAgreedState is called. Every check below treats null the same as not
     * agreed.
     */
    private var userAgreedState : PrefCompainesAgreed? = null

    fun setUserAgreedState(pref: PrefCompainesAgreed) {
        userAgreedState = pref
    }

    /**
     * Inflates the layout into this view and sets the start values: plus shop shows "0", and
     * golping and market show " - " until their setters run.
     */
    private fun initViews(){
        LayoutInflater.from(context!!).inflate(R.layout.fragment_mytab_buy_history, this)
        findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_plusshop_count).text = "0"
        findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_golping_count).text= " - "
        findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_market_count).text= " - "
    }

    /**
     * Only runs when this view itself is inflated from XML, so an instance built in code never
     * runs initViews.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }


    fun setGolpingBuyCount(data : MyTabGolpingBuyHistoryCountModel.Result){
        // The flag is read once, when this method is called. If agreement changes later, the count
        // text stays as it was until this method is called again.
        if(userAgreedState?.GR_RETAIL !=null && userAgreedState!!.GR_RETAIL) {
            SpannableString(data.order_cnt).apply {
                // The underline covers the whole count. For example, order_cnt "12" gets a span
                // over 0..2.
                this.setSpan(UnderlineSpan(), 0, this.length, 0)
                findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_golping_count).text = this
            }
        }else{
            findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_golping_count).text= " - "
        }
        val buyHistoryView = this
        // Each call replaces the earlier listener, so a tap uses the latest data's URL. The flag
        // is checked again at click time, so agreeing later changes what a tap does even if the
        // text still shows " - ".
        findViewById<LinearLayout>(ResourceIds.Id.fragment_mytab_buy_history_golping_layout).setOnClickListener {
            var url = UrlConfig.DOMAIN_GOLPING
            // With an empty mypage_url the URL is just the bare domain. Otherwise the path is
            // joined directly, with no separator added.
            if (data.mypage_url.isNotEmpty()) {
                url += data.mypage_url
            }
            if (userAgreedState?.GR_RETAIL !=null && userAgreedState!!.GR_RETAIL) {
                AnalyticsLogger.logEvent(buyHistoryView.context, AnalyticsEvents.MyPageEvents.PaymentEvents.golping)
                mMyTabFragment.launchHybridActivity(
                    url,
                    MyTabFragment.LaunchType.CODE_LAUNCH_BUY_HISTORY
                )
            }else{
                showAgreementOrLaunch(url)
            }
        }
    }

    /**
     * Works the same way as setGolpingBuyCount, but uses the market view ids, DOMAIN_MARKET and
     * the market analytics event.
     */
    fun setMarketBuyCount(data : MyTabMarketBuyHistoryCountModel.Result2){
        if(userAgreedState?.GR_RETAIL !=null && userAgreedState!!.GR_RETAIL) {
        SpannableString(data.order_cnt).apply {
            this.setSpan(UnderlineSpan(), 0, this.length, 0)
            findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_market_count).text =
                this
        }
        }else{
            findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_market_count).text= " - "
        }
        val buyHistoryView = this
        findViewById<LinearLayout>(ResourceIds.Id.fragment_mytab_buy_history_market_layout).setOnClickListener {
            var url = UrlConfig.DOMAIN_MARKET
            if (data.mypage_url.isNotEmpty()) {
                url += data.mypage_url
            }
            if (userAgreedState?.GR_RETAIL !=null && userAgreedState!!.GR_RETAIL) {
                AnalyticsLogger.logEvent(buyHistoryView.context, AnalyticsEvents.MyPageEvents.PaymentEvents.market)
                mMyTabFragment.launchHybridActivity(
                    url,
                    MyTabFragment.LaunchType.CODE_LAUNCH_BUY_HISTORY
                )
            }else{
                showAgreementOrLaunch(url)
            }
        }
    }

    /**
     * No agreement check here. The count is always underlined, and a tap always logs and opens the
     * fixed plus order-history URL, whatever the count is.
     */
    fun setPlusShopBuyCount(count: String) {
        SpannableString(count).apply {
            this.setSpan(UnderlineSpan(), 0, this.length, 0)
            findViewById<TextView>(ResourceIds.Id.fragment_mytab_buy_history_plusshop_count).text =
                this
        }
        val buyHistoryView = this
        findViewById<LinearLayout>(ResourceIds.Id.fragment_mytab_buy_history_plus_layout).setOnClickListener{
            AnalyticsLogger.logEvent(buyHistoryView.context, AnalyticsEvents.MyPageEvents.PaymentEvents.plusshop)
            mMyTabFragment.launchHybridActivity(UrlConfig.getSendPlusOrderHistory(), MyTabFragment.LaunchType.CODE_LAUNCH_BUY_HISTORY)
        }
    }

    private fun showAgreementOrLaunch(url: String) {
        // If create returns null, no dialog is shown and the tap does nothing. The cast needs the
        // context to be a FragmentActivity, or it throws.
        ConsolidationAgreementDialog.create("GR_RETAIL")?.apply {
            setOnResult(AgreementResultListener(url, this@MyTabBuyHistory))
        }?.show((context as FragmentActivity).supportFragmentManager, MyTabBuyHistory::class.java.javaClass.name)
    }

    /**
     * Keeps the URL and the view so the launch can run after the dialog closes. If the user
     * declines, nothing happens.
     */
    class AgreementResultListener(
        private val url: String,
        private val history: MyTabBuyHistory
    ) : ConsolidationAgreementDialog.OnResultListener {
        override fun onResult(isAgreed: Boolean) {
            // runCatching swallows any exception from logging or launching, so a failure after
            // agreement does not surface.
            runCatching {
                if (isAgreed) {
                    // The listener does not know which row was tapped, so the event is chosen from
                    // the URL: a URL starting with DOMAIN_GOLPING logs golping, and any other URL
                    // logs market.
                    if (url.startsWith(UrlConfig.DOMAIN_GOLPING)) {
                        AnalyticsLogger.logEvent(history.context, AnalyticsEvents.MyPageEvents.PaymentEvents.golping)
                    } else {
                        AnalyticsLogger.logEvent(history.context, AnalyticsEvents.MyPageEvents.PaymentEvents.market)
                    }
                    history.mMyTabFragment.launchHybridActivity(
                        url,
                        MyTabFragment.LaunchType.CODE_LAUNCH_BUY_HISTORY
                    )
                }
            }
        }
    }
}
