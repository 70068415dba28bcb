/*
 * Builds Retrofit instances and OkHttp clients from a base URL and an optional authorization
 * delegate, using the context and debug flag stored by init(), which must run first. get() pairs
 * its Retrofit with a client that has a 5 MB disk cache, header injection, cache-control rewriting
 * for annotated GETs and, in debug, body logging. getMultipart() uses a leaner client with header
 * injection only.
 */
package com.calvoto.android.connect.data.network.client

import android.content.Context
import android.os.Build
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.extension.getConnectivityManager
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClientHelper {
    private var appContext: Context? = null
    private var debug = false

    private val applicationContext: Context
        get() {
            return appContext ?: throw Exception("Retrofit is not call method init()")
        }

    /**
     * Evaluated once on first use, so the header values, and the user agent built from them, stay
     * fixed for the rest of the process.
     */
    private val baseHeaders: Map<String, String> by lazy {
        defaultHeaders
    }

    /**
     * Joins the pairs in insertion order, giving
     * os=android;osVersion=<release>;deviceModel=<model>;appVersion=<name>.
     */
    private val baseUserAgent: String by lazy {
        baseHeaders.entries.joinToString(";") { (key, value) ->
            "$key=$value"
        }
    }

    private val debugHttpLogger: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    private val defaultHeaders: Map<String, String>
        get() {
            return mapOf(
                "os" to "android",
                "osVersion" to Build.VERSION.RELEASE,
                "deviceModel" to Build.MODEL,
                "appVersion" to ConnectService.versionName,
            )
        }

    private fun hasActiveNetwork(): Boolean {
        // Any failure, including a missing init() call, counts as no network, which sends
        // annotated GETs down the cache-only branch.
        return runCatching {
            applicationContext.getConnectivityManager().activeNetworkInfo != null
        }.getOrDefault(false)
    }

    fun init(
        context: Context,
        isDebug: Boolean = false,
    ) {
        this.appContext = context.applicationContext
        this.debug = isDebug
    }

    fun get(
        baseUrl: String,
        delegate: AuthorizationDelegate?,
        callAdapterFactory: CallAdapter.Factory? = null,
    ): Retrofit {
        // Retrofit needs a base URL that ends in '/', so a base ending in v1 becomes v1/; an empty
        // string throws from last().
        val url = if (baseUrl.last() != '/') {
            "$baseUrl/"
        } else {
            baseUrl
        }
        val builder = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
        if (callAdapterFactory != null) {
            builder.addCallAdapterFactory(callAdapterFactory)
        }
        return builder.client(getClient(delegate))
            .build()
    }

    fun getClient(
        delegate: AuthorizationDelegate?,
    ): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            // 5 MB response cache
            cache(Cache(applicationContext.cacheDir, 5242880L))
            // Application interceptors run in the order they are added, so the debug logger sees
            // the request after both header and cache-control changes.
            addInterceptor(HeaderInterceptor(delegate))
            addInterceptor(CacheControlInterceptor())
            if (debug) {
                addInterceptor(debugHttpLogger)
            }
            build()
        }
    }

    fun getMultipart(
        baseUrl: String,
        delegate: AuthorizationDelegate?,
        callAdapterFactory: CallAdapter.Factory? = null,
    ): Retrofit {
        // Uses the same trailing-slash rule as get(), but pairs it with the client below, which
        // has no cache, no cache-control rewriting and no logging.
        val url = if (baseUrl.last() != '/') {
            "$baseUrl/"
        } else {
            baseUrl
        }
        val builder = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
        if (callAdapterFactory != null) {
            builder.addCallAdapterFactory(callAdapterFactory)
        }
        return builder.client(getMultipartClient(delegate))
            .build()
    }

    fun getMultipartClient(
        delegate: AuthorizationDelegate?,
    ): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            // Connect attempts fail after 5 seconds and are not retried, so a bad connection
            // reaches the caller instead of repeating an upload.
            connectTimeout(5, TimeUnit.SECONDS)
            retryOnConnectionFailure(false)
            addInterceptor(HeaderInterceptor(delegate))
            build()
        }
    }

    /**
     * Queried on every request, so returned values may change between calls; a key whose value is
     * null is left out.
     */
    interface AuthorizationDelegate {
        val authorizeKey: List<String>
        fun authorizeValue(key: String): String?
    }

    private class CacheControlInterceptor : Interceptor {
        @Suppress("Annotator")
        private fun findWithCacheAnnotation(
            request: Request,
        ): WithCache? {
            // Retrofit tags each request with the Invocation of its interface method, so the
            // annotation can be read from that method; requests built elsewhere yield null.
            return request
                .tag(Invocation::class.java)
                ?.method()
                ?.getAnnotation(WithCache::class.java)

        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request()
            val isGetMethod = "GET".equals(req.method(), true)
            val request = if (isGetMethod) {
                val withCache = findWithCacheAnnotation(req)
                if (withCache != null) {
                    runCatching {
                        val reqBuilder = req.newBuilder()
                        // Online, cached responses up to maxAge seconds old are used, for example
                        // public, max-age=5 by default; offline, only the cache is consulted, and
                        // entries up to maxStale seconds past expiry are accepted.
                        if (hasActiveNetwork()) {
                            reqBuilder.addHeader(
                                "Cache-Control",
                                "public, max-age=${withCache.maxAge}"
                            )
                        } else {
                            reqBuilder.addHeader(
                                "Cache-Control",
                                "public, only-if-cached, max-stale=${withCache.maxStale}"
                            )
                        }
                        reqBuilder.build()
                    }.getOrDefault(req)

                } else {
                    req
                }
            } else {
                req
            }

            return chain.proceed(request)
        }
    }

    private class HeaderInterceptor(
        val delegate: AuthorizationDelegate?,
    ) : Interceptor {
        override fun intercept(
            chain: Interceptor.Chain,
        ): Response {
            val req = chain.request()
            val request = with(req.newBuilder()) {
                // addHeader appends, so a header already on the request is kept and sent again
                // alongside these values.
                addHeader("content-type", "application/json")
                addHeader("user-agent", baseUserAgent)
                delegate?.apply {
                    for (key in authorizeKey) {
                        val value = authorizeValue(key)
                        if (value != null) {
                            addHeader(key, value)
                        }
                    }

                }
                build()
            }
            return chain.proceed(request)
        }
    }

}
