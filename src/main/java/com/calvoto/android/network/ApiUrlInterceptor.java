/*
 * Rewrites the request URL for Retrofit service methods annotated with ApiUrl. The annotation's
 * path template gets its {name} placeholders filled from arguments marked PathParam, passes
 * through UrlConfig.toServer and keeps the original encoded query string. Methods without ApiUrl,
 * and any failure during rewriting, leave the request unchanged.
 */
package com.calvoto.android.network;

import android.net.Uri;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import api.PathParam;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

public class ApiUrlInterceptor implements Interceptor {

    private ResultKey resultKeyAnnotation(Request request){
        try {
            return request.tag(Invocation.class).method().getAnnotation(ResultKey.class);
        } catch(Exception e) {
            return null;
        }
    }

    private ApiUrl apiUrlAnnotation(Request request){
        try {
            return request.tag(Invocation.class).method().getAnnotation(ApiUrl.class);
        } catch(Exception e) {
            return null;
        }
    }

    // apiUrl 의 {key} 부분을 PathParam 이 붙은 인자 값으로 치환
    private String replacePathParams(String apiUrl, Request request) throws Exception {

        // Invocation ties the request to its service method and argument values; index i of the
        // parameter-annotation array lines up with args.get(i).
        Invocation methodInfo = request.tag(Invocation.class);
        List<?> args = methodInfo.arguments();
        Method method = methodInfo.method();

        Annotation[][] annotationsArray = method.getParameterAnnotations();

        for (int i = 0; i < annotationsArray.length; i++) {
            Annotation[] annotations = annotationsArray[i];

            for (int j = 0; j < annotations.length; j++) {
                Annotation annotation = annotations[j];

                // Matches by simple class name, ignoring case, so an annotation named PathParam in
                // any package qualifies.
                if (annotation.annotationType().getSimpleName().equalsIgnoreCase(PathParam.class.getSimpleName())) {

                    try {
                        // The key is cut from the annotation's toString: for text like
                        // @api.PathParam(value=userNo), dropping ")" and taking what follows
                        // "value=" yields userNo.
                        String key = annotation.toString().replace(")", "");
                        key = key.split("value=")[1];

                        // Every "{userNo}" in the template becomes the argument's toString, for
                        // example 42; the value is inserted without URL encoding.
                        apiUrl = apiUrl.replace("{" + key + "}", args.get(i).toString());
                        // Only the first PathParam on a parameter is used.
                        break;
                    }
                    catch(Exception e) {
                        // A missing "value=" or a null argument is logged, and the placeholder
                        // stays in the URL.
                        e.printStackTrace();
                    }
                }
            }
        }

        return apiUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        try {
            ResultKey resultKey = resultKeyAnnotation(request);
            ApiUrl apiUrl = apiUrlAnnotation(request);

            if (apiUrl != null) {
                final String url = app.config.UrlConfig.toServer(replacePathParams(apiUrl.apiUrl(), request));
                // Copies the original encoded query so query parameters survive the rewrite; when
                // there is none, the new URL carries no query.
                final String newUrlString = Uri.parse(url).buildUpon()
                        .encodedQuery(request.url().encodedQuery())
                        .build()
                        .toString();

                request = request.newBuilder().url(newUrlString).build();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return chain.proceed(request);
    }
}
