/*
 * Turns text typed into an embedded text field into hashtag chips laid out in a wrapping flex row.
 * The field stays the last child and each chip sits before it, so chip i matches hashtagList[i].
 * Text is committed by the done action, losing focus, typing a space or a second '#'. Delete on an
 * empty field removes the newest chip. Every child add or remove updates the hint and reports the
 * list.
 */
package com.calvoto.android.connect.ui.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.util.keyboard.EmojiInputFilter
import com.google.android.flexbox.FlexboxLayout

class HashTagInputView : FlexboxLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    private val layoutInflater = LayoutInflater.from(context)

    private val hashtagList = ArrayList<String>()

    /**
     * Receives the current list after each child view is added or removed.
     */
    var onChangeHashtagList: ((List<String>) -> Unit)? = null

    // The text field is looked up on every access
    private val inputHashTag: ClearFocusEditText
        get() = findViewById(R.id.inputHashTag)

    /**
     * Returns the backing list itself, so later edits show through.
     */
    fun getHashtagList(): List<String> = hashtagList

    private fun clearHashtags() {
        for (idx in 0 until childCount) {
            if (getChildAt(idx).id != inputHashTag.id) {
                removeView(getChildAt(idx))
            }
        }
        hashtagList.clear()
    }

    private fun onChangeHashTagCount() {
        // With only the text field left (childCount 1) the hint is shown; any chip clears it.
        if (childCount > 1) {
            inputHashTag.hint = null
        } else {
            inputHashTag.hint = "#해시태그를 입력해주세요"
        }
        onChangeHashtagList?.invoke(hashtagList)
    }

    private fun removeLastHashTag() {
        if (childCount > 1) {
            // The text field is the last child, so childCount - 2 is the newest chip. The list
            // entry goes first so the hierarchy callback reports the updated list.
            val idx = childCount - 2
            hashtagList.removeAt(idx)
            removeViewAt(idx)
        }
    }

    fun addHashTag(text: String) {

        // Leading '#' marks are stripped, so '##abc' becomes 'abc'; empty results and duplicates
        // are ignored.
        val _hashTag = text.trimStart('#')

        if (_hashTag.isNotEmpty()) {
            if (hashtagList.contains(_hashTag)) {
                return
            }

            val view = layoutInflater.inflate(
                R.layout.view_netply_create_hashtag,
                this,
                false
            )

            // Inserting at childCount - 1 places the chip just before the text field: with two
            // chips childCount is 3 and the new one goes to index 2.
            val idx = childCount - 1
            if (view is AppCompatTextView) {
                view.setText("#${_hashTag}")
                hashtagList.add(idx, _hashTag)
                addView(view, idx)
            }
        }
    }

    protected fun hashTagCheck() {
        // Six chips plus the field make 7 children, so from then on typed text only brings a toast
        // and is discarded.
        if (childCount > 6) {
            if (inputHashTag.text.isNullOrEmpty().not()) {
                context.showToast("최대 6개까지 입력 가능합니다.")
            }
        } else {
            // Each space-separated word becomes its own chip.
            inputHashTag.text.toString().trim().split(" ").map { _hashTag ->
                addHashTag(_hashTag)
            }
        }
        // Emptying the field fires the text watcher again with an empty string.
        inputHashTag.setText("")
    }

    override fun onFinishInflate() {

        super.onFinishInflate()

        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {

            override fun onChildViewAdded(parent: View?, view: View?) {

                onChangeHashTagCount()
            }

            override fun onChildViewRemoved(parent: View?, view: View?) {

                onChangeHashTagCount()
            }
        })

        setOnClickListener {
            inputHashTag.run {
                showKeyboard()
            }
        }

        inputHashTag.filters = inputHashTag.filters + EmojiInputFilter()

        inputHashTag.setOnFocusChangeListener { view, isFocus ->
            if (isFocus.not()) {
                hashTagCheck()
                inputHashTag.hideKeyboard()
            }
        }

        inputHashTag.setOnEditorActionListener { view, imeAction, event ->
            when (imeAction) {
                EditorInfo.IME_ACTION_DONE -> {
                    hashTagCheck()
                    inputHashTag.hideKeyboard()
                    true
                }
                else -> false
            }
        }

        inputHashTag.setOnKeyListener { view, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_DEL -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Only an empty field removes a chip; returning false lets the key still
                        // reach the field.
                        if (inputHashTag.text?.length ?: 0 == 0) {
                            removeLastHashTag()
                        }
                    }
                }
            }

            return@setOnKeyListener false
        }

        inputHashTag.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {

                editable?.toString()?.run {

                    val trim = trim()

                    // A length change after trim means a space or newline was typed, which commits
                    // the text.
                    if (length != trim.length) {

                        hashTagCheck()

                    } else if ((trim.startsWith("#") && trim.length > 11) || (trim.startsWith("#").not() && trim.length > 10)) {

                        // Over 10 characters, not counting a leading '#', drops the last one:
                        // '#abcdefghijk' (12) becomes '#abcdefghij'. Clearing then appending
                        // leaves the cursor at the end.
                        inputHashTag.setText(null)
                        inputHashTag.append(trim.dropLast(1))

                    } else if (trim.length > 1 && trim.last() == '#') {

                        // A '#' after other text ends the tag: '#abc#' becomes '#abc', is
                        // committed as 'abc', and the emptied field is seeded with '#'. These
                        // setText calls re-enter this watcher.
                        inputHashTag.setText(trim.dropLast(1))

                        hashTagCheck()

                        if (inputHashTag.length() == 0) {

                            inputHashTag.setText(null)
                            inputHashTag.append("#")
                        }

                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, index: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabling or disabling the view also toggles the text field.
        inputHashTag.isEnabled = enabled
        super.setEnabled(enabled)
    }
}
