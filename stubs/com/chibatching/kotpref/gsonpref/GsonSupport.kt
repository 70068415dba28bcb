// Stand-in for Kotpref's gson-support (the 2.13 line is not served): a preference property kept
// as JSON through Gson, and the Gson that Kotpref uses for it.
package com.chibatching.kotpref.gsonpref

import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.KotprefModel
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

private var kotprefGson: Gson? = null

/** The Gson that gson preferences read and write with; a plain Gson when none was set. */
var Kotpref.gson: Gson?
    get() = kotprefGson
    set(value) {
        kotprefGson = value
    }

/**
 * A property of [T] kept as JSON under [key] (the property's name when null); [default] while
 * nothing was saved or the saved text can't be read.
 */
fun <T : Any> KotprefModel.gsonPref(
    kclass: KClass<T>,
    default: T,
    key: String? = null,
    commitByDefault: Boolean = commitAllPropertiesByDefault
): ReadWriteProperty<KotprefModel, T> = object : ReadWriteProperty<KotprefModel, T> {
    private fun gson() = Kotpref.gson ?: Gson()

    override fun getValue(thisRef: KotprefModel, property: KProperty<*>): T {
        val json = thisRef.preferences.getString(key ?: property.name, null) ?: return default
        return runCatching { gson().fromJson(json, kclass.java) }.getOrNull() ?: default
    }

    override fun setValue(thisRef: KotprefModel, property: KProperty<*>, value: T) {
        val editor = thisRef.preferences.edit().putString(key ?: property.name, gson().toJson(value))
        if (commitByDefault) editor.commit() else editor.apply()
    }
}
