/*
 * A non-cancelable progress dialog fragment that inflates a progress layout on a transparent
 * window and lets a lambda passed to show() set its title. onCreateDialog supplies a Dialog whose
 * back press is handed to onBackPress when one is set; otherwise it falls back to the default only
 * when the dialog is cancelable. Since onViewCreated sets cancelable to false, back press does
 * nothing unless onBackPress is given.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.extension.dpToPx

// 이미지 업로드 진행 다이얼로그
open class ImageUplaodProgressDialog : DialogFragment() {
    var onLayoutInflater: ((ImageUplaodProgressDialog) -> Unit)? = null
    var onBackPress: ((DialogFragment) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun onBackPressed() {
                if (onBackPress != null) {
                    // The fragment, not the inner Dialog, is passed, so the handler can call
                    // dismiss() on it.
                    onBackPress?.let { it(this@ImageUplaodProgressDialog) }
                } else {
                    if (isCancelable) {
                        super.onBackPressed()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = false

        onLayoutInflater?.invoke(this)
        // Set again after the lambda, so the dialog stays non-cancelable even if the lambda
        // changed it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window lets the inflated layout's own background show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(AppResources.Layout2.dialog_progress, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The width is 276 dp and the height wraps content, matching ConnectDialog.
        dialog?.window?.setLayout(276.dpToPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 다이얼로그 타이틀 설정
     */
    fun setTitle(titleText: String, @ColorInt textColor: Int? = null) {
        // The title is required; a null color keeps the layout's color.
        requireView().findViewById<TextView>(AppResources.Id.title).run {
            text = titleText
            if (textColor != null) {
                setTextColor(textColor)
            }
        }
    }

    fun show(
        manager: FragmentManager,
        onLayoutInflater: (ImageUplaodProgressDialog) -> Unit,
    ) {
        this.onLayoutInflater = onLayoutInflater

        // Every instance shares this class-name tag.
        val tag = ImageUplaodProgressDialog::class.java.name
        super.show(manager, tag)
    }
}
