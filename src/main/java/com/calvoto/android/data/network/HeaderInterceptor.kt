/*
 * Adds a JSON content type, a device-describing user agent, an API key and, when present, session
 * headers to each outgoing request, then forwards it. A non-2xx response passes through only when
 * the called Retrofit method carries ApiCall; otherwise a status toast is posted, the response is
 * closed and an IOException is thrown. Any failure, including that one, lands in the catch, which
 * posts a connectivity or server toast and throws a fresh IOException. Toasts go through
 * Main-dispatcher coroutines, so they appear after intercept has already returned or thrown.
 */
package com.calvoto.android.data.network

import android.content.Context
import com.calvoto.android.network.ApiCall
import com.calvoto.android.network.haveNetworkConnection
import com.calvoto.android.network.showToast
import com.calvoto.android.support.fileupload.Util.DeviceUtil
import com.calvoto.gzauthlib.Auth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException

class HeaderInterceptor(val context : Context) : Interceptor {
    private val USER_AGENT = "user-agent"
    private val CONTENT_TYPE = "content-type"
    private val API_KEY= "apiKey"

    /**
     * Reads ApiCall from the service method through the Invocation tag Retrofit attaches; a
     * missing tag makes !! throw, which is caught and yields null.
     */
    private fun checkErrorHideAnnotation(request: Request): ApiCall? {
        var annotation: ApiCall? = null
        try {
            val tag = request.tag(Invocation::class.java)!!
            annotation = tag.method().getAnnotation(ApiCall::class.java)
        } catch (e: Exception) {
            // no invocation tag: treated as not annotated
        }

        return annotation
    }

    /**
     * Yields os=...;osVersion=...;deviceModel=...;deviceType=...;appVersion=... with no trailing
     * semicolon.
     */
    private fun customUserAgentString(context: Context): String {
        val buffer = StringBuffer()
        buffer.append("os").append("=" + DeviceUtil.getOS() + ";")
        buffer.append("osVersion").append("=" + DeviceUtil.getOSVersion() + ";")
        buffer.append("deviceModel").append("=" + DeviceUtil.getModel() + ";")
        buffer.append("deviceType").append("=" + DeviceUtil.getDeviceType(context) + ";")
        buffer.append("appVersion").append("=" + DeviceUtil.getVersionName(context))

        return buffer.toString()
    }

    private fun errorToast(response: Response){
        CoroutineScope(Dispatchers.Main).launch {
            // Picks a message by first digit: 404 gives the first message, 503 the second, and any
            // other code none.
            if (response.code().toString().startsWith("4")) {
                context.showToast("서버로부터 응답이 없습니다.\n잠시 후 시도해주세요..")
            } else if (response.code().toString().startsWith("5")) {
                context.showToast("서버로부터 응답이 없습니다.\n잠시 후 시도해주세요...")
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
            .addHeader(CONTENT_TYPE, "application/json")
            .addHeader(USER_AGENT, customUserAgentString(context))
            .addHeader(API_KEY, "YOUR_API_KEY")

        // Both session headers are added only for a non-null session id.
        Auth.getGZSessionID(context)?.let {
            builder.addHeader("GZ_SESSION_ID", it)
            builder.addHeader("x-calvoto-session", it)
        }

        val request = builder.build()
        var response: Response
        try {
            response = chain.proceed(request)

            if (response.isSuccessful) {
                // 2xx: passed through unchanged
            } else {
                val originalRequest: Request = chain.request()
                val methodAnnotations = checkErrorHideAnnotation(originalRequest)

                when {
                    methodAnnotations != null -> {
                    }
                    methodAnnotations == null -> {
                        errorToast(response)
                        // Releases the body, since the caller never receives this response.
                        response.close()
                        // Caught by the catch below, so its toast is posted as well.
                        throw IOException()
                    }
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()

            try {
                CoroutineScope(Dispatchers.Main).launch {
                    if(!context.haveNetworkConnection()){
                        context.showToast("네트워크 연결 후 시도해주세요.")
                    }else{
                        context.showToast("서버와의 통신이 원활하지 않습니다\n잠시 후 시도해주세요.")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Replaces the original error, so callers see a bare IOException.
            throw IOException()
        }

        return response
    }
}
