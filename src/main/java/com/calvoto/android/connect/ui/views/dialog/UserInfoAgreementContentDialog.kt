/*
 * Displays one policy agreement's title and HTML body in a window 300dp wide with a single confirm
 * button. show stores the PolicyAgreeInfoRes and onViewCreated reads it, so the text is filled
 * only when the dialog was opened through that show overload. A copy re-created by the framework
 * has no info and keeps the layout's own text.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.PolicyAgreeInfoRes
import com.calvoto.android.connect.extension.dpToPx

class UserInfoAgreementContentDialog : DialogFragment() {

    lateinit var policyAgreeInfo: PolicyAgreeInfoRes
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawableResource(AppResources.Drawable2.d_bg_r10_ffffff)
        return inflater.inflate(AppResources.Layout2.dialog_base, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(300.dpToPx(), WindowManager.LayoutParams.WRAP_CONTENT)
    }


    protected open fun onClickConfirm(view: View = requireView().findViewById<AppCompatTextView>(
        AppResources.Id.btnConfirm
    )) {
        dismiss()
    }

    fun show(manager: FragmentManager, policyAgreeInfo: PolicyAgreeInfoRes) {
        // The info is stored right after show returns; show's commit runs later, so the field is
        // set by the time onViewCreated reads it.
        super.show(manager, ConnectDialog::class.java.name)
        this.policyAgreeInfo = policyAgreeInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(true)

        val onlyText =
            requireView().findViewById<TextView>(AppResources.Id.defaultText)
        onlyText.setTextColor(Color.parseColor("#5d5d5d"))
        onlyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F)
        onlyText.gravity = Gravity.LEFT
        // Only the horizontal padding becomes 10dp while top and bottom keep their values, and the
        // same layout params object is assigned back.
        onlyText.layoutParams.let { lp ->

            onlyText.setPadding(
                10.dpToPx(),
                onlyText.paddingTop,
                10.dpToPx(),
                onlyText.paddingBottom
            )
            onlyText.layoutParams = lp

        }
        // Reading the lateinit field unset would throw, so title and body are filled only when
        // show stored the info; Html.fromHtml turns the contents markup into styled text.
        if (this::policyAgreeInfo.isInitialized) {
            requireView().findViewById<AppCompatTextView>(AppResources.Id.dialogTitle).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(AppResources.Id.dialogTitle).text =
                policyAgreeInfo.title
            requireView().findViewById<TextView>(AppResources.Id.defaultText).text =
                Html.fromHtml(policyAgreeInfo.contents)

        }
        requireView().findViewById<RelativeLayout>(AppResources.Id.containerConfirm).visibility =
            View.VISIBLE
        // The confirm button only dismisses, through onClickConfirm.
        requireView().findViewById<AppCompatTextView>(AppResources.Id.btnConfirm).setOnClickListener {
            onClickConfirm(it)
        }

    }

}
