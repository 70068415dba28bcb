/*
 * Marks a Retrofit method whose GET requests get Cache-Control directives from
 * CacheControlInterceptor; runtime retention lets the interceptor read it reflectively on each
 * request.
 */
package com.calvoto.android.connect.data.network.client

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(
    AnnotationTarget.FUNCTION
)
@Retention(AnnotationRetention.RUNTIME)
annotation class WithCache(
    /**
     * connection인 경우에 적용된다.
     */
    val maxAge: Int = 5,
    /**
     * 단위는 sec
     * 기본값 28 day
     */
    val maxStale: Long = 60 * 60 * 24 * 28L,
)
