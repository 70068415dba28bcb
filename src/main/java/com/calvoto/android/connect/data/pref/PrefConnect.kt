/*
 * Keeps per-user preferences through Kotpref: Gson-serialized list and map values, a nullable
 * string and an int.
 */
package com.calvoto.android.connect.data.pref

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.gsonPref
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class PrefConnect(private val loginUserNo: Int) : KotprefModel() {
    /**
     * Appending the user number gives each account its own preference file, keeping values apart
     * per user.
     */
    override val kotprefName =
        super.kotprefName + "_" + loginUserNo

    /**
     * Saved as JSON through Gson, starting as an empty list.
     */
    var connectSearchHistory: MutableList<String> by gsonPref(
        MutableList::class as KClass<MutableList<String>>,
        arrayListOf(),
        null,
        commitAllPropertiesByDefault
    )

    var lastRegistPushToken by nullableStringPref(null)

    var roundSettingNoForDontShowDialog by intPref(0)

    var chatTopFixedItems: HashMap<String, String> by gsonPref(
        HashMap::class as KClass<HashMap<String, String>>,
        hashMapOf(),
        null,
        commitAllPropertiesByDefault
    )
}
