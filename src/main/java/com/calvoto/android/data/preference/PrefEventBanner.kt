/*
 * Persists the date an event popup was last skipped as a Kotpref string.
 */
package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel

object PrefEventBanner : KotprefModel() {
    var eventPopupLastSkipDate by stringPref("")
}
