/*
 * Shows a fixed-size, non-cancelable dialog that collects a four-digit password through an edit
 * field mirrored into four character boxes. show stores the callback and displays the dialog, and
 * onViewCreated fills in the texts and wires the clicks and two Rx streams on the field. Those
 * subscriptions stay in compositeDisposable until onDestroy. Each edit keeps only digits, stores
 * them in inputPwText and redraws the boxes. Confirming, by button or the keyboard's done action,
 * passes the digits on only when there are exactly four, while cancel passes null.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showKeyboard
import com.calvoto.android.connect.ui.base.ICompositeDisposable
import com.calvoto.android.connect.ui.base.registeComposite
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.disposables.CompositeDisposable

/**
 * The defaults give the no-argument constructor that the framework re-creates the dialog with;
 * such a dialog has lost its texts and callback, so it closes in onCreate.
 */
class PasswordInputDialog(
    val titleText: String = "",
    val messageText: String = "",
    val confirmButtonText: String = "",
    val feedbackText: String? = null
) : DialogFragment(), ICompositeDisposable {

    override val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Receives the dialog and the digits on confirm, or null on cancel; it is set by show, so a
     * dialog shown another way reports nothing.
     */
    var onConfirmCallback: ((DialogFragment, String?) -> Unit)? = null
    /**
     * Digits-only copy of the field's text, written by updatePwText; it stays null until the first
     * edit, so confirming before typing fails the length check.
     */
    var inputPwText: CharSequence? = null

    private fun onClickCancel(v: View) {
        requireView().findViewById<AppCompatEditText>(AppResources.Id.pw).apply {
            hideKeyboard()
        }
        onConfirmCallback?.invoke(this, null)
        dismiss()
    }

    /**
     * The default argument lets the done-action stream call this without a view. A wrong length
     * keeps the dialog open and switches to the error state; with exactly four digits inputPwText
     * is non-null, so the callback runs before dismiss.
     */
    private fun onClickConfirm(v: View = requireView().findViewById<AppCompatTextView>(AppResources.Id.btnConfirm)) {
        requireView().findViewById<AppCompatEditText>(AppResources.Id.pw).apply {
            hideKeyboard()
        }

        if(pwVerifyLength().not())
            updateNoticeLengthError(true)
        else{
            inputPwText?.let{
                onConfirmCallback?.invoke(this, it.toString())
            }
            dismiss()
        }
    }

    /**
     * True only for exactly four stored digits: "12a34" is stored as "1234" and passes, while
     * "123" or five digits fail.
     */
    private fun pwVerifyLength(): Boolean {
        return inputPwText?.length == 4
    }

    private fun setupFocusPwInput(v: View? = null) {
        requireView().findViewById<AppCompatEditText>(AppResources.Id.pw).requestFocus()
        requireView().findViewById<AppCompatEditText>(AppResources.Id.pw).showKeyboard()
    }

    /**
     * Enabled is the normal look and disabled the error look, for the four boxes and the feedback
     * line alike; the feedback text switches between two fixed messages to match.
     */
    private fun updateNoticeLengthError(isError: Boolean) {
        requireView().findViewById<AppCompatTextView>(AppResources.Id.pw1).isEnabled = isError.not()
        requireView().findViewById<AppCompatTextView>(AppResources.Id.pw2).isEnabled = isError.not()
        requireView().findViewById<AppCompatTextView>(AppResources.Id.pw3).isEnabled = isError.not()
        requireView().findViewById<AppCompatTextView>(AppResources.Id.pw4).isEnabled = isError.not()

        requireView().findViewById<AppCompatTextView>(AppResources.Id.feedback).isEnabled = isError.not()
        requireView().findViewById<AppCompatTextView>(AppResources.Id.feedback).text =
            when (isError) {
                true -> "* 비밀번호 4자리를 모두 입력해주세요"
                else -> "* 스크린 입장용 비밀번호와 동일합니다"
            }
    }

    /**
     * Selected marks a filled box; a null char clears both text and selection, so deleting
     * characters empties the boxes from the end.
     */
    private fun updatePwInputBoxView(view: AppCompatTextView, pwChar: Char?) {
        view.apply {
            text = pwChar?.toString()
            isSelected = pwChar != null
        }
    }

    /**
     * Box n shows character n-1, and getOrNull leaves boxes past the input empty; digits past the
     * fourth are stored but not shown.
     */
    private fun updatePwText(pw: CharSequence) {
        inputPwText = pw
        updatePwInputBoxView(requireView().findViewById<AppCompatTextView>(AppResources.Id.pw1), pw.getOrNull(0))
        updatePwInputBoxView(requireView().findViewById<AppCompatTextView>(AppResources.Id.pw2), pw.getOrNull(1))
        updatePwInputBoxView(requireView().findViewById<AppCompatTextView>(AppResources.Id.pw3), pw.getOrNull(2))
        updatePwInputBoxView(requireView().findViewById<AppCompatTextView>(AppResources.Id.pw4), pw.getOrNull(3))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawableResource(AppResources.Drawable.d_bg_r10_ffffff)
        return inflater.inflate(AppResources.Layout2.dialog_password_input, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The window is sized here in onStart rather than in onCreateView. ADJUST_PAN moves
            // the window instead of resizing it when the keyboard opens.
            setLayout(276.dpToPx(), 292.dpToPx())
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        // Back presses and outside touches no longer close the dialog, so only the two buttons end
        // it.
        isCancelable = false

        // Focus and keyboard are requested once, 300 ms after each start.
        requireView().findViewById<ConstraintLayout>(AppResources.Id.containerPwInput).postDelayed({
            setupFocusPwInput()
        }, 300)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(AppResources.Id.voteTitle).text = titleText
        requireView().findViewById<AppCompatTextView>(AppResources.Id.desc).text = messageText
        requireView().findViewById<AppCompatTextView>(AppResources.Id.btnConfirm).text = confirmButtonText


        // A given feedbackText replaces the layout's text and starts in the error look; the first
        // edit resets it to the normal message.
        if(feedbackText!=null){
            requireView().findViewById<AppCompatTextView>(AppResources.Id.feedback).text = feedbackText
            requireView().findViewById<AppCompatTextView>(AppResources.Id.feedback).isEnabled = false
        }

        // Event Listeners
        requireView().findViewById<ConstraintLayout>(AppResources.Id.containerPwInput).setOnClickListener(this::setupFocusPwInput)
        requireView().findViewById<AppCompatTextView>(AppResources.Id.btnConfirm).setOnClickListener(this::onClickConfirm)
        requireView().findViewById<AppCompatTextView>(AppResources.Id.btnCancel).setOnClickListener(this::onClickCancel)

        // skipInitialValue ignores the text present at subscription, so updates begin with the
        // first edit. Each edit clears the error state first, then strips non-digits before
        // updatePwText.
        requireView().findViewById<AppCompatEditText>(AppResources.Id.pw).textChanges()
            .skipInitialValue()
            .doOnNext{
                updateNoticeLengthError(false)
            }
            .map{ cs ->
                StringBuilder().apply {
                    cs.forEach {
                        if (it in '0'..'9') append(it)
                    }
                }
            }
            .subscribe{ cs ->
                updatePwText(cs)
            }
            .registeComposite(this)

        // Only the done action confirms; other editor actions are filtered out.
        requireView().findViewById<AppCompatEditText>(AppResources.Id.pw).editorActionEvents()
            .filter { it.actionId() == EditorInfo.IME_ACTION_DONE }
            .subscribe{
                onClickConfirm()
            }
            .registeComposite(this)
    }

    /**
     * The callback is stored before the dialog is shown; the class name serves as the fragment
     * tag.
     */
    fun show(manager: FragmentManager, onConfirm: (DialogFragment, String?) -> Unit) {
        onConfirmCallback = onConfirm
        super.show(manager, PasswordInputDialog::class.java.name)
    }
}
