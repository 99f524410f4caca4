/*
 * Singleton that owns a shared OkHttpClient and posts form-encoded device, login, registration,
 * order and payment data. The client is built once, on the first getInstance call, after
 * checkLogOpen decides whether a logging interceptor is added. setmContext must be called before
 * any post method, because the package name, manifest meta-data and the stored id all come from
 * that context. postPayHttp also needs setPayUrl and setOnListenPay. Each device-data post prefers
 * the OAID held by HuoApplication and falls back to an id generated and stored on the device.
 */
package com.zenrotor.sdkmaster.https;

import sdk.device.info.util.DeviceUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.game.sdk.common.store.DeviceIdStore;
import com.zenrotor.gamesdk.HuoApplication;
import com.google.gson.Gson;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.RetryIntercepter;
import com.zenrotor.sdkmaster.model.SignInterceptor;
import com.zenrotor.sdkpay.googlePay.PayPostData;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtils {

    private Context mContext;
    private OkHttpClient httpClient;

    /**
     * Receives the parsed pay response, or, on failure, a PayPostData that holds only the token.
     */
    public interface onListenPay {
        void onPay(PayPostData data);
    }

    /**
     * Must be set before postPayHttp, because both of its callbacks call it directly.
     */
    private onListenPay onListenPay;

    /**
     * Destination URL for postPayHttp; it must be set before that call.
     */
    private String payUrl;

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setOnListenPay(onListenPay onListenPay) {
        this.onListenPay = onListenPay;
    }

    /**
     * checkLogOpen sets this to true when the log activity exists. The logging interceptor is
     * added only if the flag is true while the constructor runs, so calling setNetDebug afterwards
     * does not change the client that was built.
     */
    private boolean netDebug = false;

    public boolean isNetDebug() {
        return netDebug;
    }

    public void setNetDebug(boolean netDebug) {
        this.netDebug = netDebug;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Reads the APP_ID entry from the application's manifest meta-data; if the package lookup
     * fails, it prints the error and returns an empty string.
     */
    private String appid() {
        String productId = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            productId = appInfo.metaData.get("APP_ID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return productId;
    }

    /**
     * Debug logging is turned on only when the com.zenrotor.openlogapp activity exists on the
     * device. WebView debugging is enabled only above KITKAT.
     */
    private void checkLogOpen() {
        if (ActivityUtils.isActivityExists("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity")) {
            Log.e("zenrotorV8", "log is open!");
            LogUtils.getConfig().setLogSwitch(true);
            netDebug = true;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            // When the activity is absent, log output is switched off explicitly rather than left
            // at the library default.
            LogUtils.getConfig().setLogSwitch(false);
        }
    }

    /**
     * Holder idiom: the instance, and with it the client and the log check, is created on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static HttpClientUtils instance = new HttpClientUtils();
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reads the id stored under the package name; the branch below generates a replacement and
     * saves it, so later calls read the same value back.
     */
    private String getPhoneId() {
        String phoneId = DeviceIdStore.get(mContext, mContext.getPackageName());
        if (phoneId == "0") {
            // A new id is the current millisecond time followed by six random letters; for
            // example, 1234 plus "aQwZxB" gives "1234aQwZxB".
            long currentTimeMillis = new Date().getTime();
            String randomString = "";
            String base = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBN";
            for (int i = 0; i < 6; i++) {
                // base has 51 characters, so Math.random() * 51 truncates to an index from 0 to
                // 50.
                int number = (int) (Math.random() * base.length());
                randomString += base.charAt(number);
            }
            phoneId = currentTimeMillis + randomString;
            DeviceIdStore.put(mContext, mContext.getPackageName(), phoneId);
        }
        return phoneId;
    }

    private HttpClientUtils() {
        checkLogOpen();

        // Application interceptors run in the order they are added: the connectivity check first,
        // then signing and retry, and logging last, so it sees the request as the earlier
        // interceptors left it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 无网络时直接抛出异常
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Fails the call before any I/O when the device reports no connection.
                if (!NetworkUtils.isConnected()) {
                    throw new NoNetworkException();
                }
                return chain.proceed(chain.request());
            }
        });
        // 添加签名拦截器
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new RetryIntercepter(3));
        // 如果开启了日志打印就添加日志拦截器
        if (netDebug) {
            PostmanHttpLoggingInterceptor interceptor = new PostmanHttpLoggingInterceptor();
            interceptor.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }

        // 设置请求的超时时间
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        httpClient = builder.build();
    }

    /**
     * 上报设备数据
     */
    public void registerData() {
        // The OAID may still be null if MiitHelper has not delivered it yet; the locally generated
        // id is sent instead.
        String deviceId = HuoApplication.getOaid();
        if (deviceId == null) {
            deviceId = getPhoneId();
        }
        Log.i("registerData", "mOAID:" + deviceId);
        FormBody formBody = new FormBody.Builder()
                .add("deviceId",deviceId)
                .add("osName","android")
                .add("platform","1")
                .add("imei","")
                .add("imsi","")
                .add("androidId","")
                .add("productId",appid())
                .add("channelCode","123")
                .add("activeIp","")
                .build();
        Log.i("registerData", formBody.toString());
        final Request request = new Request.Builder().url("https://stats.example/copyFbData/copyDeviceData").post(formBody).build();
        // Uses a new default client, so the interceptors and timeouts set up in the constructor do
        // not apply to this request.
        OkHttpClient client = new OkHttpClient();
        // Fire-and-forget: nothing reports the outcome to the caller.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("registerData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();

            }
        });
    }

    /**
     * 提交支付请求，并把返回的支付数据回调给监听器
     */
    public void postPayHttp(final String token, String product_no,
                            String serverId, String roleName,
                            String goodName, String price,
                            String money, String priType) {
        String packageName = mContext.getPackageName();
        // The price argument is posted under the quantity key, and money under money.
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("package_name",packageName)
                .add("product_id",product_no)
                .add("server_id",serverId)
                .add("name",roleName)
                .add("itemname",goodName)
                .add("quantity",price)
                .add("money",money)
                .add("pritype",priType)
                .build();
        Log.i("postPayHttp3", formBody.toString());
        final Request request = new Request.Builder().url(payUrl).post(formBody).build();
        // As in registerData, a fresh default client is used instead of httpClient, bypassing its
        // interceptors and timeouts.
        OkHttpClient client = new OkHttpClient();
        // OkHttp runs enqueue callbacks on a background thread, so onPay is called off the main
        // thread in both outcomes.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener gets the token with no pay_statu, which it takes as a failure.
                PayPostData payPostData = new PayPostData();
                payPostData.setToken(token);
                onListenPay.onPay(payPostData);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("postPayHttp", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("postPayHttp1",message.obj.toString());
                Gson gson = new Gson();
                try {
                    // Parsing with JSONObject first means a non-JSON body throws JSONException,
                    // which is caught and reported to the listener as a failed request.
                    JSONObject data = new JSONObject(message.obj.toString());
                    // Gson fills only the fields PayPostData declares; the token is then set from
                    // the method argument, not from the body.
                    PayPostData payPostData = gson.fromJson(message.obj.toString(),PayPostData.class);
                    payPostData.setToken(token);
                    Log.i("postPayHttp2",payPostData.toString());
                    onListenPay.onPay(payPostData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * 处理游戏拷贝登录数据事件
     */
    public void copyLoginData(String end_userName,
                                    String gAccount) {
        // FormBody.Builder.add rejects null values, so the tracking id, IMEI, user name and
        // account must all be non-null for the form to build.
        String appsflyer_id = InnerSdkManager.getInstance().getTrackingId();
        String oaid = HuoApplication.getOaid();
        String imei = DeviceUtils.getImei();
        // Uses the same OAID-first, generated-id-fallback choice as registerData.
        String deviceId;
        if(oaid != null) {
            deviceId = oaid;
        }else{
            deviceId = getPhoneId();
        }
        FormBody formBody = new FormBody.Builder()
                .add("deviceId",deviceId)
                .add("username",end_userName)
                .add("productId",appid())
                .add("channelCode","1")
                .add("uid",gAccount)
                .add("loginIp","")
                .add("imei",imei)
                .add("idfa","")
                .add("appsflyer_id",appsflyer_id)
                .add("platform","1")
                .build();
        Log.i("copyLoginData", formBody.toString());
        final Request request = new Request.Builder().url("https://stats.example/copyFbData/copyLoginData").post(formBody).build();
        // Sent through the shared httpClient, so this request passes through every interceptor and
        // timeout set up in the constructor.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("copyLoginData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("copyLoginData", message.obj.toString());

            }
        });
    }

    /**
     * 处理游戏拷贝注册数据事件
     */
    public void copyRegData(String end_userName,
                                   String gAccount) {
        // Follows the same flow as copyLoginData, but sends regIp in place of loginIp and posts to
        // the registration endpoint.
        Log.i("copyRegData", "kaishihuoqushuju");
        String appsflyer_id = InnerSdkManager.getInstance().getTrackingId();
        String oaid = HuoApplication.getOaid();
        String imei = DeviceUtils.getImei();
        String idfa = "";
        String deviceId;
        if(oaid != null) {
            deviceId = oaid;
        }else{
            deviceId = getPhoneId();
        }
        FormBody formBody = new FormBody.Builder()
                .add("deviceId",deviceId)
                .add("username",end_userName)
                .add("productId",appid())
                .add("channelCode","1")
                .add("uid",gAccount)
                .add("regIp","")
                .add("imei",imei)
                .add("idfa",idfa)
                .add("appsflyer_id",appsflyer_id)
                .add("platform","1")
                .build();
        Log.i("copyRegData", formBody.toString());
        final Request request = new Request.Builder().url("https://stats.example/copyFbData/copyRegData").post(formBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("copyRegData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("copyRegData", message.obj.toString());

            }
        });
    }

    /**
     * 处理游戏拷贝订单数据事件
     */
    public void copyOrderData(String end_userName, String gAccount,
                                                   String appOrderNo, String payType,
                                                   String money, String product_name, String server_id,
                                                   String role_name) {
        // Uses the same device-id, tracking-id and IMEI sources as the other copy methods, with
        // the same non-null requirement for every value added to the form.
        String oaid = HuoApplication.getOaid();
        String appsflyer_id = InnerSdkManager.getInstance().getTrackingId();
        String imei = DeviceUtils.getImei();
        String idfa = "";
        String deviceId;
        if(oaid != null) {
            deviceId = oaid;
        }else{
            deviceId = getPhoneId();
        }
        // payType is posted as money_type and server_id as serverName; productOrderNo,
        // channelOrderNo and ip are always sent empty.
        FormBody formBody = new FormBody.Builder()
                .add("deviceId",deviceId)
                .add("username",end_userName)
                .add("productId",appid())
                .add("channelCode","1")
                .add("uid",gAccount)
                .add("orderNo",appOrderNo)
                .add("money_type",payType)
                .add("amount",money)
                .add("productOrderNo","")
                .add("channelOrderNo","")
                .add("orderSubject",product_name)
                .add("serverName",server_id)
                .add("roleName",role_name)
                .add("imei",imei)
                .add("idfa",idfa)
                .add("appsflyer_id",appsflyer_id)
                .add("platform","1")
                .add("ip","")
                .build();
        Log.i("copyOrderData", formBody.toString());
        final Request request = new Request.Builder().url("https://stats.example/copyFbData/copyOrderData").post(formBody).build();
        // Goes through the shared client like the other copy methods; the response is only logged.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("copyOrderData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("copyOrderData", message.obj.toString());

            }
        });
    }

    /**
     * Exposes the configured client, so other callers share its interceptors, timeouts and
     * connection pool.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
