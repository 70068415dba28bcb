/*
 * A vote option row that wraps a text field with a clear button and a remove button. Each text
 * change restarts a 500 ms debounce on a Handler, whose callback reports this row and its current
 * text to the registered listener. Detaching cancels any pending report and sends an empty string
 * instead. Focus changes toggle the buttons: clear shows only while focused with text, and remove
 * shows only while unfocused and the parent holds at least two children. Child listeners are wired
 * in onFinishInflate, and the text watcher is added on attach and removed on detach.
 */
package com.calvoto.android.connect.ui.vote.view

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import java.text.SimpleDateFormat
import java.util.Locale

class VoteItemInputView : RelativeLayout {
    companion object {
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy년 M월 d일", Locale.KOREA)

        const val debounceMiliSec = 500L
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    internal var textChangeListener: ((View, String) -> Unit)? = null
    private val textChangeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = s?.toString() ?: ""
            // The clear button is updated only while the field is focused, so text set while
            // unfocused leaves it hidden.
            findViewById<ClearFocusEditText>(R.id.voteItemInput)?.let { inputView ->
                if (inputView.hasFocus()) {
                    findViewById<AppCompatImageView>(R.id.voteItemBtnClear)?.visibility = (if (text.isEmpty()) View.GONE else View.VISIBLE)
                }
            }
            // Dropping the pending message before reposting means only the last change in a burst
            // fires; keys at 0, 200 and 400 ms give one report at 900 ms.
            debounceHandler.removeMessages(0)
            debounceHandler.sendEmptyMessageDelayed(0, debounceMiliSec)
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    // Delivers the current input text to the listener once typing has paused
    internal val debounceHandler: Handler by lazy {
        // The text is read when the message is delivered, not when the key was typed, so the
        // listener always gets the latest value; returning true marks the message as handled.
        Handler(Handler.Callback {
            textChangeListener?.let { listener ->
                listener(
                    this@VoteItemInputView,
                    findViewById<ClearFocusEditText>(R.id.voteItemInput)?.let { view -> view.text?.let { it.toString() } ?: "" } ?: ""
                )
            }

            true
        })
    }

    private fun onFocusIn() {
        findViewById<AppCompatTextView>(R.id.voteItemBtnRemove)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.voteItemBtnClear)?.visibility = (
            findViewById<ClearFocusEditText>(R.id.voteItemInput)?.let { view ->
                when {
                    view.length() != 0 -> View.VISIBLE
                    else -> View.GONE
                }
            } ?: View.GONE)
    }

    private fun onFocusOut() {
        findViewById<AppCompatImageView>(R.id.voteItemBtnClear)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.voteItemBtnRemove)?.visibility = (when {
            parentChildCount() >= 2 -> View.VISIBLE
            else -> View.GONE
        })
    }

    /**
     * Casts the parent to ViewGroup, so the row must sit inside a ViewGroup whenever focus changes
     * or the hierarchy callback runs.
     */
    private fun parentChildCount(): Int = (parent as ViewGroup).childCount

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ClearFocusEditText>(R.id.voteItemInput)?.addTextChangedListener(textChangeWatcher)
    }

    override fun onDetachedFromWindow() {
        // Cancelling first stops a debounced report from arriving after the empty one.
        debounceHandler.removeMessages(0)
        textChangeListener?.let { listener ->
            listener(
                this@VoteItemInputView,
                ""
            )
        }

        try {
            findViewById<ClearFocusEditText>(R.id.voteItemInput)?.removeTextChangedListener(textChangeWatcher)
        } catch (e: Exception) {
        }
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ClearFocusEditText>(R.id.voteItemInput)?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                when {
                    hasFocus -> onFocusIn()
                    else -> onFocusOut()
                }
            }
        }

        findViewById<AppCompatImageView>(R.id.voteItemBtnClear)?.setOnClickListener {
            // Clearing goes through the text watcher, which hides the clear button and schedules a
            // debounced empty report.
            findViewById<ClearFocusEditText>(R.id.voteItemInput)?.setText("")
        }

        // Removal detaches the row, which triggers the empty report in onDetachedFromWindow.
        findViewById<AppCompatTextView>(R.id.voteItemBtnRemove)?.setOnClickListener {
            (parent as ViewGroup).removeView(this@VoteItemInputView)
        }
    }

    /**
     * Recomputes remove visibility from the parent's child count only when the field is unfocused,
     * matching onFocusOut, since a focused row keeps remove hidden.
     */
    fun onParentViewHierarchyChanged() {

        if (findViewById<ClearFocusEditText>(R.id.voteItemInput)?.hasFocus() == false) {
            findViewById<AppCompatTextView>(R.id.voteItemBtnRemove)?.visibility = (when {
                parentChildCount() < 2 -> View.GONE
                else -> View.VISIBLE
            })
        }
    }

    fun setOnTextChangeListener(textChangeListener: ((View, String) -> Unit)?) {
        this.textChangeListener = textChangeListener
    }
}
