/*
 * Parses an HTML string into a Spanned, choosing the legacy-mode overload on Android N and later.
 */
package com.calvoto.android.connect.extension

import android.os.Build
import android.text.Html
import android.text.Spanned

@Suppress("deprecation")
fun String.htmlToString(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(this)
