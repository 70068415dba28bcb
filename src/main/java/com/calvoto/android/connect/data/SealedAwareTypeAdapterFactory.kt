/*
 * Gson factory that sends any type with sealed subclasses to
 * ChannelMessageHandler.SealedClassTypeAdapter and every other type on to the next factory in
 * Gson's chain.
 */
package com.calvoto.android.connect.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KClass

internal class SealedAwareTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        @Suppress("UNCHECKED_CAST")
        val kClass = type.rawType.kotlin as KClass<Any>

        if (kClass.sealedSubclasses.any()) {
            return ChannelMessageHandler.SealedClassTypeAdapter(kClass, gson)
        }

        // Passing this skips the factory itself, which avoids recursion.
        return gson.getDelegateAdapter(this, type)
    }
}
