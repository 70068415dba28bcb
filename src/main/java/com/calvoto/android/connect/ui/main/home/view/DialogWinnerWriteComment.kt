/*
 * Shows a dialog that congratulates a user on reaching first place in a grade and collects a short
 * comment of at most 20 characters. onViewCreated fills the avatar and message, adds an emoji
 * filter and wires the three buttons and the text watcher. Confirm hands the text to
 * onConfirmCallback and leaves the dialog open. Cancel only dismisses. The "don't show again"
 * button calls onDontMoreShow before dismissing.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.WinningRecordRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.calvoto.android.connect.util.keyboard.EmojiInputFilter

class DialogWinnerWriteComment(
    val userNo: Int,
    val recodeInfo: WinningRecordRes,
    var onConfirmCallback: (DialogWinnerWriteComment, String) -> Unit,
    var onDontMoreShow: () -> Unit
) : DialogFragment() {

    /**
     * The framework re-creates a shown dialog with this constructor; such a dialog has lost its
     * record and callbacks, so it closes in onCreate.
     */
    constructor() : this(0, WinningRecordRes(bgradeName = "", roundSettingNo = 0, nickName = "", sido = "", sigungu = ""), { _, _ -> }, {})

    /**
     * Holds the last length-limit toast so that repeated overflows replace it rather than queue
     * more toasts.
     */
    var toastView: Toast? = null

    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The limit is counted in chars, spaces included, matching the check in
            // onClickConfirm.
            if (s.length > 20) {
                toastView?.cancel()
                toastView = Toast.makeText(
                    context, "최대 20자까지 가능합니다. (띄어쓰기 포함)", Toast.LENGTH_SHORT
                )
                toastView?.show()
                // Trims the input in place to its first 20 chars, so pasting 25 chars removes
                // indices 20..25. The edit re-enters this watcher with length 20, which shows no
                // further toast.
                requireView().findViewById<ClearFocusEditText>(R.id.input).text?.delete(20, s.length)
            }
        }
    }

    /**
     * The caller can use the dialog passed to onConfirmCallback to toggle this group while it
     * submits the comment.
     */
    fun showProgress() {
        requireView().findViewById<Group>(R.id.progress).visibility = View.VISIBLE
    }

    fun hideProgress() {
        requireView().findViewById<Group>(R.id.progress).visibility = View.GONE
    }

    /**
     * 취소를 눌렀을 때
     */
    protected open fun onClickCancel(view: View) {
        dismiss()
    }

    /**
     * 확인을 눌렀을 때
     */
    protected open fun onClickConfirm(view: View = requireView().findViewById<AppCompatTextView>(R.id.btnConfirm)) {
        // onClickConfirm never dismisses the dialog itself, so closing after a successful submit
        // is up to the callback.
        val text = requireView().findViewById<ClearFocusEditText>(R.id.input).text.toString()
        if (text.isEmpty()) {
            showToast("소감을 입력해 주세요.")
            return
        }
        // This second check covers text that reaches 21 or more chars without being trimmed by the
        // watcher.
        if (text.length > 20) {
            showToast("최대 20자까지 가능합니다. (띄어쓰기 포함)")
            return
        }
        onConfirmCallback(this, text)
    }

    /**
     * 다시보지 않기를 눌렀을 때
     */
    protected fun onClickDontMoreShow(view: View) {
        // The callback runs before dismiss, while the dialog is still attached.
        onDontMoreShow()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_winner_comment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // By onDestroy the view has usually been destroyed, so requireView throws, and the catch
        // swallows that.
        try {
            requireView().findViewById<ClearFocusEditText>(R.id.input)
                .removeTextChangedListener(textWatcher)
        } catch (_: Throwable) {
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is fixed at 315dp, converted to pixels. The height wraps the content.
        dialog?.window?.setLayout(315.dpToPx(), WindowManager.LayoutParams.WRAP_CONTENT)
        isCancelable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.nickImage).clipToOutline = true
        requireView().findViewById<ImageView>(R.id.nickImage).loadNickImage(userNo)
        // The nickname comes first in the message, so the colored span can start at index 0.
        val msg = "%s님,\n%s 등급 1위를 축하합니다!".format(recodeInfo.nickName, recodeInfo.bgradeName)
        val spannedText = SpannableString(msg)
        val startIdx = 0
        // The span covers exactly the nickname. For the nickname "abc", indices 0..3 get the blue
        // color.
        val endIdx = recodeInfo.nickName.length
        val color = Color.parseColor("#2441be")
        val span = ForegroundColorSpan(color)
        spannedText.setSpan(span, startIdx, endIdx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.userDesc).text = spannedText

        // The emoji filter is appended after the filters already on the field, so those are kept.
        requireView().findViewById<ClearFocusEditText>(R.id.input).filters = arrayOf(
            *requireView().findViewById<ClearFocusEditText>(R.id.input).filters,
            EmojiInputFilter()
        )
        // Function references are used as click listeners. The default argument of onClickConfirm
        // plays no part here, because the clicked view is passed in.
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener(::onClickConfirm)
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener(::onClickCancel)
        requireView().findViewById<ImageView>(R.id.btnDontMoreShow)
            .setOnClickListener(::onClickDontMoreShow)
        requireView().findViewById<ClearFocusEditText>(R.id.input).addTextChangedListener(textWatcher)
    }

    fun show(manager: FragmentManager) {
        // Uses the class name as the fragment tag.
        super.show(manager, DialogWinnerWriteComment::class.java.name)
    }
}
