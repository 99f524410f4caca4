/*
 * Signs outgoing form POSTs. It collects the form fields into a key-sorted map, adds app_id and a
 * timestamp in seconds, and rebuilds the body in that sorted order. It then appends a sign field,
 * the md5 of the joined pairs followed by the app key. Other methods and body types pass through
 * untouched.
 */
package com.zenrotor.sdkmaster.model;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.config.AppConfig;
import com.game.sdk.so.SdkNative;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 给每个表单 POST 加上 app_id、time 和 sign。
 * sign = md5(按键名排序的 "k1=v1&k2=v2..." + APP_KEY)，小写十六进制。
 */
public class SignInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // GETs, JSON and multipart bodies go out as they are, with no app_id, time or sign.
        if (!"POST".equals(request.method()) || !(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody body = (FormBody) request.body();
        // TreeMap orders keys as Strings and keeps one value per name. A repeated form field keeps
        // its last value, and app_id and time overwrite any values the caller sent.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            params.put(body.name(i), body.value(i));
        }
        params.put("app_id", SdkNative.meta(Utils.getApp(), AppConfig.KEY_APP_ID));
        // Whole seconds: 12345678 ms becomes 12345.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        // For form fields b=2 and a=1, the signed text is a=1&app_id=A&b=2&time=T followed
        // directly by the app key with no separator, where A and T are the added values.
        StringBuilder text = new StringBuilder();
        FormBody.Builder signed = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
            signed.add(e.getKey(), e.getValue());
        }
        text.append(SdkNative.meta(Utils.getApp(), AppConfig.KEY_APP_KEY));
        // sign is added only after the text is built, so it is not part of what it signs.
        signed.add("sign", md5(text.toString()));
        return chain.proceed(request.newBuilder().post(signed.build()).build());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The positive BigInteger keeps the digest unsigned. %032x left-pads with zeros, so
            // the hex string is always 32 characters even when the digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
