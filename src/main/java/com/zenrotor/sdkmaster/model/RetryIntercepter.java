/*
 * OkHttp interceptor that sends the request again after each IOException until it has retried
 * maxRetry times.
 */
package com.zenrotor.sdkmaster.model;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求因 IOException 失败时重试，最多 maxRetry 次；最后一次的异常照常抛出。
 */
public class RetryIntercepter implements Interceptor {

    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This counts retries, not attempts. With maxRetry 2 the request is sent up to three
        // times; with 0 or less it is sent once and the first failure is thrown. Exceptions other
        // than IOException propagate at once.
        int retry = 0;
        while (true) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (retry >= maxRetry) {
                    throw e;
                }
                retry++;
            }
        }
    }
}
