/*
 * Strips characters whose Unicode type is SURROGATE or OTHER_SYMBOL, the categories emoji fall
 * into, from incoming text.
 */
package com.calvoto.android.connect.util.keyboard

import android.text.InputFilter
import android.text.Spanned

class EmojiInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Yields the first matching position or -1; only whether a match exists is used.
        val index = source?.subSequence(start, end)?.let { subChars ->
            subChars.forEachIndexed { index, char ->
                val type = Character.getType(char).toByte()
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return@let index
                }
            }
            -1
        }

        // Null tells the framework to keep source unchanged. Otherwise the kept characters replace
        // it: "a", an emoji, "b" becomes "ab", since both surrogate halves are dropped.
        return if (index == null || index == -1) {
            null
        } else {
            val inputCharList = source?.subSequence(start, end) as CharSequence
            val filterCharBuilder = StringBuilder()

            inputCharList.forEach { char ->
                val type = Character.getType(char).toByte()
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    filterCharBuilder.append(char)
                }
            }
            filterCharBuilder
        }
    }
}
