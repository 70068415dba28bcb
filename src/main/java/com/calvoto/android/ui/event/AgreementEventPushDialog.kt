/*
 * Shows a consent dialog that cannot be cancelled, sends the user's choice about event and mission
 * notices to the server, saves it locally, then opens a PushDialog. Clicks on the two buttons
 * become Rx streams that call submitConfigs with true or false. The request runs on the IO
 * scheduler and its result is handled on the main thread. Every subscription is registered with
 * this owner's CompositeDisposable, which is disposed when this dialog is dismissed, and that
 * happens when the follow-up PushDialog closes.
 */
package com.calvoto.android.ui.event

import android.content.Context
import android.graphics.Paint
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialog

import com.calvoto.android.CalvotoApplication
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.view.PushDialog
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.android.ui.base.CompositeDisposableOwner
import com.calvoto.android.util.extension.registeCompositeDisposable
import com.calvoto.android.util.extension.toDateString
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AgreementEventPushDialog(context: Context) : AppCompatDialog(context, R.style.DialogTheme),
    CompositeDisposableOwner {
    override val compositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Resolved from the application component on first use, so the API service is only touched
     * once a button is clicked.
     */
    private val apiService by lazy {
        val appComponent = CalvotoApplication.get().appComponent
        appComponent.rxApiService()
    }

    // Cancelling is ignored; the dialog closes only after a choice is made
    override fun cancel() {}

    /**
     * The content view must be set first, because both helpers look up views and the !! calls
     * would throw without it.
     */
    init {
        setContentView(R.layout.dialog_agreement_eventpush)
        underlineNoAgreeButton()
        bindClicks()
    }

    private fun bindClicks() {
        findViewById<RelativeLayout>(ResourceIds.Id.btnAgree)!!
            .clicks()
            .subscribe(this::onAgreeClicked)
            .registeCompositeDisposable(this)

        findViewById<TextView>(ResourceIds.Id.btnNoAgree)!!
            .clicks()
            .subscribe(this::onNoAgreeClicked)
            .registeCompositeDisposable(this)
    }

    private fun onAgreeClicked(unit: Unit) {
        submitConfigs(true)
    }

    private fun onNoAgreeClicked(unit: Unit) {
        submitConfigs(false)
    }

    private fun underlineNoAgreeButton() {
        findViewById<TextView>(ResourceIds.Id.btnNoAgree)!!.apply {
            // ORs the underline flag into the existing flags so the other paint settings are kept.
            paintFlags = findViewById<TextView>(ResourceIds.Id.btnNoAgree)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    private fun submitConfigs(agree: Boolean) {
        // Both keys get the same value: agreeing sends 1 and 1, declining sends 0 and 0.
        val configs = mutableMapOf<String, Int>().apply {
            this["eventNotice"] = if (agree) 1 else 0
            this["missionNotice"] = if (agree) 1 else 0
        }

        apiService
            .setConfigs(configs)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    response?.results?.result?.code?.also {
                        // Any non-null code counts as success, whatever its value.
                        saveAgreementAndShowDialog(agree)
                    }

                    // Covers a null response or any missing nested field. The dialog stays open so
                    // the user can choose again.
                    if (response?.results?.result?.code == null) {
                        Toast.makeText(context, R.string.api_err_not_ready, Toast.LENGTH_SHORT).show()
                    }
                },
                {
                    // A network or stream error shows the same toast and leaves the dialog open.
                    Toast.makeText(context, R.string.api_err_not_ready, Toast.LENGTH_SHORT).show()
                }
            ).registeCompositeDisposable(this)
    }

    private fun saveAgreementAndShowDialog(agree: Boolean) {
        // Save settings to preferences
        PreferenceHelper.putBoolean(context, "isShowAgreement", true)
        // isShowAgreement is saved as true for either choice, while this key stores the choice
        // itself.
        PreferenceHelper.putBoolean(context, "pref_evnet_notice", agree)
        // Show push subscription setting
        val dateString = System.currentTimeMillis().toDateString("yyyy.MM.dd")
        // The date is formatted as year.month.day, and the choice is passed on as 1 or 0.
        PushDialog(context, dateString, if (agree) 1 else 0).apply {
            setCancelable(false)
            // Closing the PushDialog also dismisses this dialog, which disposes its subscriptions.
            setOnDismissListener {
                this@AgreementEventPushDialog.dismiss()
            }
        }.show()
    }

    override fun dismiss() {
        super.dismiss()
        // Disposing after super.dismiss ends the click streams and any request still pending.
        compositeDisposable.dispose()
    }
}
