/*
 * Keeps one nullable cached string in Kotpref-backed shared preferences.
 */
package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel

class PrefCachedAllService : KotprefModel() {
    var cachedData: String? by nullableStringPref()
}
