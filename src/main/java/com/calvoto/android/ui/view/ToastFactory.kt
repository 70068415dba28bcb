/*
 * Builds toasts whose whole text is set to a given size in dp, 12 by default.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.Toast
import androidx.annotation.StringRes

class ToastFactory {
    companion object ToastFactoryCompanion {
        fun makeText(context: Context, @StringRes resId: Int, duration: Int, sizeDp: Int): Toast {
            // getText keeps any styling in the string resource before the text goes through the
            // sizing overload.
            return context.resources.getText(resId).let {
                makeText(context, it, duration, sizeDp)
            }
        }

        fun makeText(context: Context, text: CharSequence, duration: Int, sizeDp: Int = 12): Toast {
            val spanText = SpannableString(text)
            // Passing true makes the size density-independent. The span covers the full text, so
            // an empty text gets an empty span.
            spanText.setSpan(AbsoluteSizeSpan(sizeDp, true), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return Toast.makeText(context, spanText, duration)
        }
    }
}
