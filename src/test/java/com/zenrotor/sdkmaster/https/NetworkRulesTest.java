/*
 * Checks two network rules without any server. The first is how BaseServerCallback sorts each
 * Retrofit outcome into onSuccess or onError, and the second is how RetryIntercepter repeats a
 * failing call. Callbacks append to the seen list in call order, so one list comparison covers
 * every case.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.sdkmaster.model.RetryIntercepter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /**
     * Shared by every callback in a test, in the order the calls were made.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * toast turns on the callback's error toast. throwing makes onSuccess fail so that its
     * exception path is exercised.
     */
    private BaseServerCallback<String> callback(boolean toast, boolean throwing) {
        return new BaseServerCallback<String>(toast) {
            @Override
            public void onSuccess(String data, String msg) {
                if (throwing) throw new IllegalStateException("bad data");
                seen.add("ok " + data + " " + msg);
            }

            @Override
            protected void onError(int code, String msg) {
                seen.add(code + " " + msg);
            }
        };
    }

    /**
     * Builds a successful HTTP response whose body carries the given server code, message m and
     * data d.
     */
    private static Response<Result<String>> answer(int code) {
        Result<String> result = new Result<>();
        result.code = code;
        result.msg = "m";
        result.data = "d";
        return Response.success(result);
    }

    @Test
    public void serverCallbackSortsSuccessServerCodeHttpErrorAndFailures() {
        callback(false, false).onResponse(null, answer(200));
        // A server code other than 200 reaches onError with the body's code and message.
        callback(false, false).onResponse(null, answer(1002));
        // A null body and a throwing onSuccess both end as -1 with the same parse message.
        callback(false, false).onResponse(null, Response.success(null));
        callback(false, true).onResponse(null, answer(200));
        // Only this callback has toasts enabled, so exactly one toast appears, the one for the
        // 502.
        callback(true, false).onResponse(null, Response.error(502, ResponseBody.create("x", null)));
        // An IOException and any other exception get different messages, both with code -1.
        callback(false, false).onFailure(null, new IOException("down"));
        callback(false, false).onFailure(null, new IllegalStateException("odd"));
        assertEquals(Arrays.asList("ok d m", "1002 m", "-1 格式解析出错，请稍后重试", "-1 格式解析出错，请稍后重试", "502 服务器返回出错！",
                "-1 网络不给力哦，请检查网络设置", "-1 服务器忙，请稍后重试"), seen);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("服务器返回出错！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryTriesAFailingCallOnePlusNTimesAndStopsOnSuccess() throws IOException {
        // tries[0] counts the attempts, and tries[1] is how many of them fail, with MAX_VALUE
        // meaning all of them.
        int[] tries = {0, Integer.MAX_VALUE};
        // The retry interceptor is added first, so it wraps the failing one and can call through
        // it again.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryIntercepter(2)).addInterceptor(chain -> {
            if (++tries[0] <= tries[1]) throw new IOException("down");
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create("", null)).build();
        }).build();
        // The address is never contacted, because the inner interceptor answers or throws without
        // calling proceed.
        Request request = new Request.Builder().url("http://127.0.0.1:9/").build();
        try {
            client.newCall(request).execute();
            fail("no retry should succeed");
        } catch (IOException e) {
            assertEquals("down", e.getMessage());
        }
        // RetryIntercepter(2) means one try plus two retries, so 3 attempts, after which the last
        // IOException escapes.
        assertEquals(3, tries[0]);
        tries[0] = 0;
        tries[1] = 1;
        assertEquals(200, client.newCall(request).execute().code());
        // With one failure the first retry succeeds, giving 2 attempts and no further ones.
        assertEquals(2, tries[0]);
    }
}
