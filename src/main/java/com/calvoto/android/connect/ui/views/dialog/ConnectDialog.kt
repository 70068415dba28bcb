/*
 * A reusable fragment dialog with a title, a message and confirm and cancel buttons, configured by
 * a lambda that show() stores and onViewCreated runs once the base layout is inflated.
 * onCreateView inflates the layout and sets a rounded background, onStart fixes the width, and
 * onViewCreated wires both buttons to onClickConfirm and onClickCancel, which run the stored
 * callback and then dismiss. The setters use requireView(), so they work only from inside that
 * lambda or later, once the view exists.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.extension.dpToPx

// Base 다이얼로그
open class ConnectDialog : DialogFragment() {
    var onLayoutInflater: (ConnectDialog.() -> Unit)? = null
    var onCancelCallback: (() -> Unit)? = null
    var onConfirmCallback: (() -> Unit)? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With this false, back press and outside touches do not close the dialog, so only the two
        // buttons dismiss it.
        isCancelable = false

        // Runs after inflation so the setters can find their views; the listeners below read the
        // callback fields only at click time, so setting them here is enough.
        onLayoutInflater?.invoke(this)

        // 확인 버튼 이벤트
        requireView().findViewById<AppCompatTextView>(AppResources.Id.btnConfirm).setOnClickListener {
            onClickConfirm(it)
        }

        // 취소 버튼 이벤트
        requireView().findViewById<AppCompatTextView>(AppResources.Id.btnCancel).setOnClickListener {
            onClickCancel(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment has already built the dialog by now, so its window can be styled before
        // the content is returned.
        dialog?.window?.setBackgroundDrawableResource(AppResources.Drawable2.d_bg_r10_ffffff)


        return inflater.inflate(AppResources.Layout2.dialog_base, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The width is set in onStart because the dialog window is shown by then; 276 dp becomes
        // 828 px at a density of 3, and the height follows the content.
        dialog?.window?.setLayout(276.dpToPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 다이얼로그 타이틀 설정 : 없으면 gone 처리
     */
    fun setTitle(titleText: String? = null, @ColorInt textColor: Int? = null) {
        // A null title hides the view; a null color leaves the layout's color.
        val titleView = requireView().findViewById<AppCompatTextView>(AppResources.Id.dialogTitle)

        if (titleText != null) {
            titleView.visibility = View.VISIBLE
            titleView.text = titleText
            if (textColor != null) {
                titleView.setTextColor(textColor)
            }
        } else {
            titleView.visibility = View.GONE
        }
    }

    /**
     * 다이얼로그 메시지 설정
     */
    fun setMessage(message: String) {
        val messageView = requireView().findViewById<TextView>(AppResources.Id.defaultText)
        messageView.text = message
    }

    /**
     * 공통 확인 버튼 설정
     */
    fun setBtnConfirm(
            btnText: String? = null,
            onConfirm: (() -> Unit)? = null
    ) {
        // The field is overwritten even with null, so a call with no arguments clears any earlier
        // callback and also hides the button.
        onConfirmCallback = onConfirm
        requireView().findViewById<RelativeLayout>(AppResources.Id.containerConfirm).run {
            visibility = if (btnText != null) View.VISIBLE else View.GONE
        }
        // The label is changed only for non-null text; a hidden button keeps its layout text.
        if (btnText != null) {
            requireView().findViewById<AppCompatTextView>(AppResources.Id.btnConfirm).run {
                text = btnText
            }
        }
    }

    /**
     * 공통 취소 버튼 설정
     */
    fun setBtnCancel(
            btnText: String? = null,
            onCancel: (() -> Unit)? = null
    ) {
        onCancelCallback = onCancel
        requireView().findViewById<RelativeLayout>(AppResources.Id.containerCancel).run {
            visibility = if (btnText != null) View.VISIBLE else View.GONE
        }
        if (btnText != null) {
            requireView().findViewById<AppCompatTextView>(AppResources.Id.btnCancel).run {
                text = btnText
            }
        }
    }

    /**
     * The view argument is not read here; a subclass can override this, and the callback runs
     * before dismiss().
     */
    protected open fun onClickConfirm(view: View = requireView().findViewById<AppCompatTextView>(AppResources.Id.btnConfirm)) {
        onConfirmCallback?.invoke()
        dismiss()
    }

    protected open fun onClickCancel(view: View) {
        onCancelCallback?.invoke()
        dismiss()
    }

    fun show(
            manager: FragmentManager,
            onLayoutInflater: ConnectDialog.() -> Unit
    ) {
        // Every instance uses the same class-name tag with the FragmentManager.
        this.onLayoutInflater = onLayoutInflater

        val tag = ConnectDialog::class.java.name
        super.show(manager, tag)
    }
}
