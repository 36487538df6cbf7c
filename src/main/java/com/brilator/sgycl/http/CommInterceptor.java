/*
 * OkHttp interceptor that adds a fresh reqid UUID and its Tools.getCode sign to every form-encoded
 * request body, ahead of the original fields. Requests with any other body type, or no body, pass
 * through unchanged.
 */
package com.brilator.sgycl.http;

import com.brilator.sgycl.util.Tools;

import java.io.IOException;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        UUID u = UUID.randomUUID();
        String str = u.toString();
        String sign = Tools.getCode(str);

        Request request = chain.request();

        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("reqid", str);
            builder.add("sign", sign);

            for (int i = 0; i < body.size(); i++) {
                builder.add(body.name(i), body.value(i));
            }

            // The replacement request is built from the method, the new body and the URL only, so
            // nothing else set on the original request is carried over.
            request = new Request.Builder().method(request.method(), builder.build()).url(request.url()).build();
            return chain.proceed(request);
        }

        return chain.proceed(request);
    }
}
