/*
 * Wraps the successful response body of a service method annotated with ResultKey in an envelope,
 * so the raw payload sits under results.<key> with a fixed OK code. Responses for unannotated
 * methods, failed responses, and any error while rewriting are returned unchanged.
 */
package com.calvoto.android.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Invocation;

public class ResultKeyInterceptor implements Interceptor {

    private ResultKey resultKeyAnnotation(Request request){
        try {
            return request.tag(Invocation.class).method().getAnnotation(ResultKey.class);
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // The request is sent first; the annotation affects only the response.
        Response response = chain.proceed(request);

        try {
            ResultKey resultKey = resultKeyAnnotation(request);

            if (resultKey == null) {
                return response;
            }

            String key = resultKey.resultKey();

            if (response.isSuccessful()) {

                try {

                    // The whole body is read as UTF-8, one character at a time; try-with-resources
                    // closes the reader and the underlying stream, so the original body is
                    // consumed.
                    InputStream inputStream = response.body().byteStream();
                    StringBuilder textBuilder = new StringBuilder();

                    try (Reader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName(StandardCharsets.UTF_8.name())))) {
                        int c = 0;
                        while ((c = reader.read()) != -1) {
                            textBuilder.append((char) c);
                        }
                    }

                    // 원래 응답 본문을 results.(key) 아래로 감싼다
                    String newBody = "{\"results\": {\"(key)\": (body)},\"code\": \"OK\",\"codeMessage\": \"성공햇습니다.\"}";

                    // The key is substituted before the body, so body text containing (key) is
                    // never altered. With key list and body [1,2], the result is {"results":
                    // {"list": [1,2]},"code": "OK",...}. The body is not checked, so a body that
                    // is not JSON yields invalid JSON.
                    newBody = newBody.replace("(key)", key).replace("(body)", textBuilder.toString());

                    // A fresh body with the original content type is needed because the old one
                    // was consumed above.
                    ResponseBody body = ResponseBody.create(response.body().contentType(), newBody);
                    return response.newBuilder().body(body).build();
                } catch(Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Non-2xx responses reach here only for ApiCall-annotated methods, since the
                // status interceptor deeper in the chain throws for the rest.
                return response;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
