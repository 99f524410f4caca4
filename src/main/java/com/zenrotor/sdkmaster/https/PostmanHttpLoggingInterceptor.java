/*
 * OkHttp interceptor that passes requests through untouched unless the level is BODY. At BODY it
 * logs the method, URL and request body before sending, then the status code and response body
 * after.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 网络调试日志：Level.BODY 时打印请求（方法、地址、表单）和应答（状态码、内容）。
 */
public class PostmanHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "PostmanHttp";

    public enum Level {
        NONE,
        BODY
    }

    /**
     * volatile, so a level set on one thread is seen by requests running on others. It starts at
     * NONE.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level != Level.BODY) {
            return chain.proceed(request);
        }
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // The request body is written into a separate Buffer and decoded as UTF-8 whatever its
            // content type.
            body = buffer.readUtf8();
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url() + "\n" + body);
        Response response = chain.proceed(request);
        // peekBody copies at most 1 MiB without consuming the response, so the caller can still
        // read the full body.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + "\n" + response.peekBody(1024 * 1024).string());
        return response;
    }
}
