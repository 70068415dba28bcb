/*
 * Shows a non-cancelable dialog asking the user to agree to sharing member information, and
 * reports the outcome through the onDismiss callback. Callers open it with show, which stores the
 * callback before displaying. The cancel button reports false at once. The confirm button sends
 * the agreement request off the main thread and reports true only when the server returns a body.
 * A detail button added in onViewCreated fetches the policy text and opens it in a child dialog.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.calvoto.android.connect.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.showToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class UserInfoAgreementAcceptDialog : DialogFragment() {

    /**
     * Receives true after a successful agreement and false on cancel; a failed agreement request
     * leaves it uncalled and the dialog open.
     */
    var onDismiss: ((isAccepted: Boolean) -> Unit)? = null

    protected open fun onClickCancel(view: View = requireView().findViewById<AppCompatTextView>(R.id.btnConfirm)) {
        onDismiss?.invoke(false)
        dismiss()
    }

    /**
     * Returns without feedback when the shared config or its policy type is missing, so the dialog
     * stays open.
     */
    protected open fun onClickConfirm(view: View = requireView().findViewById<AppCompatTextView>(R.id.btnConfirm)) {
        lifecycleScope.launch {
            val config = ConnectService.config.value ?: return@launch
            val policyType = config.policy?.policyType ?: return@launch
            val res = withContext(Dispatchers.IO) {
                // Exceptions and empty bodies both become null, which skips the success branch
                // below.
                kotlin.runCatching { ConnectService.apiConnect.agreePolicy(policyType).execute().body() }.getOrNull()
            }
            res?.let {
                // Writes the agreement time into the shared config object so other readers see the
                // policy as agreed without a refetch.
                ConnectService.config.value?.policy?.agreeDate = System.currentTimeMillis()
                requireContext().showToast("정책 동의 되었습니다.")
                onDismiss?.invoke(true)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The rounded background is applied to the dialog's window rather than to the inflated
        // layout.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.d_bg_r10_ffffff)
        return inflater.inflate(R.layout.dialog_base, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The width is set in onStart because the dialog window exists by then; the height follows
        // the content.
        dialog?.window?.setLayout(276.dpToPx(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches cannot close the dialog, so only the two buttons end
        // it.
        this.isCancelable = false
        requireView().findViewById<AppCompatTextView>(R.id.dialogTitle).apply {
            visibility = View.VISIBLE
            text = "개인정보 이용 동의"
        }
        requireView().findViewById<TextView>(R.id.defaultText).apply {
            text = "동의하시면, 모임 멤버들의\n정보 (실명,나이,성별,지역)를\n간편하게 관리할 수 있습니다."
        }
        requireView().findViewById<RelativeLayout>(R.id.containerConfirm).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<AppCompatTextView>(R.id.btnConfirm).apply {
            text = "동의하기"
            setOnClickListener { onClickConfirm(it) }
        }
        requireView().findViewById<RelativeLayout>(R.id.containerCancel).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<AppCompatTextView>(R.id.btnCancel).apply {
            setOnClickListener { onClickCancel(it) }
        }
        requireView().findViewById<TextView>(R.id.defaultText).apply {
            // The 60 dp bottom margin leaves room for the detail button, which is pinned to the
            // container's bottom edge below.
            updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, topMargin, rightMargin, 60.dpToPx())
            }
        }

        val layoutInflater = LayoutInflater.from(requireContext())
        val container = requireView().findViewById<FrameLayout>(R.id.content)
        val button = layoutInflater.inflate(R.layout.view_userinfo_agreement_detail_button, container, false)
        container.addView(button)
        button.clipToOutline = true
        button.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            setMargins(leftMargin, 10.dpToPx(), rightMargin, bottomMargin)
        }
        button.setOnClickListener {
            // Each missing step (config, policy type or response) shows the same failure toast and
            // opens nothing.
            lifecycleScope.launch {
                val config = ConnectService.config.value
                if (config == null) {
                    showToast("정책동의 정보를 가져오지 못하였습니다.")
                    return@launch
                }
                val policyType = config.policy?.policyType
                if (policyType == null) {
                    showToast("정책동의 정보를 가져오지 못하였습니다.")
                    return@launch
                }
                val res = withContext(Dispatchers.IO) {
                    kotlin.runCatching { ConnectService.apiConnect.policyDetail(policyType).execute().body() }.getOrNull()
                }
                if (res != null) {
                    // The child fragment manager ties the detail dialog to this dialog's
                    // lifecycle.
                    UserInfoAgreementContentDialog().show(childFragmentManager, res)
                } else {
                    showToast("정책동의 정보를 가져오지 못하였습니다.")
                }
            }
        }
    }

    fun show(manager: FragmentManager, onDismiss: ((isAccepted: Boolean) -> Unit)) {
        // The callback is stored before the fragment is shown so either button can reach it.
        this.onDismiss = onDismiss
        super.show(manager, ConnectDialog::class.java.name)
    }
}
