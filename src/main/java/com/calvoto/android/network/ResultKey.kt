/*
 * Tags a function with a key string, "result" by default, that reflection can read at runtime.
 */
package com.calvoto.android.network

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ResultKey(val resultKey: String = "result")
