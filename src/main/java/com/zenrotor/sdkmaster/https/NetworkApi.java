/*
 * Builds one Retrofit client over the SDK's HTTP client and exposes one method per server
 * endpoint. Each method returns an unstarted Call whose body is the Result envelope. Methods that
 * need the session read SdkGlobals.userToken at call time, so they send whatever token is current.
 * Bean arguments are flattened by fields into form maps. Because the callback executor posts to
 * the main looper, enqueue callbacks run on the UI thread.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.config.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import sdk.core.data.SdkGlobals;

/**
 * SDK 服务器接口。每个请求都是表单 POST 到 sdk/<方法名>，应答为 Result 信封。
 * 地址在第一次使用时由 AppConfig 的地址字段拼出；回调在主线程执行。
 * Bean 按其字段（Gson 名）逐个作为表单字段发送。
 */
public class NetworkApi {

    /**
     * Each method is a form-encoded POST to a path relative to baseUrl. FieldMap methods send
     * exactly the map's entries. Retrofit rejects null values in a FieldMap, and fields never adds
     * one.
     */
    interface Service {
        @FormUrlEncoded @POST("sdk/startUp")
        Call<Result<ZenroTorStartUp>> startUp(@Field("app_id") int appId);

        @FormUrlEncoded @POST("sdk/queryUser")
        Call<Result<User>> queryUser(@Field("uid") String uid);

        @FormUrlEncoded @POST("sdk/uploadErrorLog")
        Call<Result<Object>> uploadErrorLog(@Field("error_log") String errorLog);

        @FormUrlEncoded @POST("sdk/preorder")
        Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> orderAndRole);

        @FormUrlEncoded @POST("sdk/payPage")
        Call<Result<PayPageResultBean>> payPage(@Field("order_id") String orderId, @Field("pay_token") String payToken);

        @FormUrlEncoded @POST("sdk/queryJuanDetails")
        Call<Result<JuanList>> queryJuanDetails(@Field("user_token") String userToken);

        @FormUrlEncoded @POST("sdk/queryOrder")
        Call<Result<QueryOrder>> queryOrder(@Field("order_id") String orderId);

        @FormUrlEncoded @POST("sdk/login")
        Call<Result<User>> login(@FieldMap Map<String, String> mem);

        @FormUrlEncoded @POST("sdk/loginm")
        Call<Result<User>> loginm(@FieldMap Map<String, String> sms);

        @FormUrlEncoded @POST("sdk/send")
        Call<Result<Object>> send(@FieldMap Map<String, String> sms);

        @FormUrlEncoded @POST("sdk/reGone")
        Call<Result<User>> reGone(@Field("user_token") String userToken);

        @FormUrlEncoded @POST("sdk/logout")
        Call<Result<Notice>> logout(@Field("user_token") String userToken);

        @FormUrlEncoded @POST("sdk/upRole")
        Call<Result<Object>> upRole(@FieldMap Map<String, String> role);

        /**
         * tokens is sent as its decimal string, so 6.0f becomes "6.0".
         */
        @FormUrlEncoded @POST("sdk/ttReport")
        Call<Result<Object>> ttReport(@Field("product_id") String productId, @Field("product_name") String productName,
                                      @Field("quantity") String quantity, @Field("tokens") float tokens);

        @FormUrlEncoded @POST("sdk/get_unread")
        Call<Result<Object>> get_unread(@Field("union_id") String unionId);

        @FormUrlEncoded @POST("sdk/get_uncoupon")
        Call<Result<Object>> get_uncoupon(@Field("union_id") String unionId);
    }

    /**
     * Shared by the response converter and by fields, so form names and response parsing follow
     * the same Gson naming, including SerializedName.
     */
    private static final Gson GSON = new Gson();
    private static NetworkApi instance;

    private final String baseUrl;
    private final Service service;

    private NetworkApi() {
        // Concatenated from AppConfig constants. Retrofit requires a base URL ending in '/',
        // otherwise build throws IllegalArgumentException. Both the endpoint paths and getFloatApi
        // resolve against this value.
        baseUrl = AppConfig.HTTPS_SCHEME + AppConfig.API_PREFIX + AppConfig.DOMAIN + AppConfig.PATH_SEPARATOR;
        final Handler main = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Every enqueue callback is posted to the main thread's Handler, so
                        // callbacks may touch views but block the UI while they run.
                        main.post(command);
                    }
                })
                .build()
                .create(Service.class);
    }

    /**
     * synchronized stops two threads making a first call at the same time from building two
     * clients.
     */
    public static synchronized NetworkApi getInstance() {
        if (instance == null) {
            instance = new NetworkApi();
        }
        return instance;
    }

    /**
     * 把 bean 的非空字段（Gson 名）放进表单
     */
    private static Map<String, String> fields(Map<String, String> map, Object bean) {
        // The bean must serialise to a JSON object. A null bean yields JsonNull, and
        // getAsJsonObject then throws IllegalStateException.
        JsonObject json = GSON.toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            // Skipping JSON nulls means an unset field is left out of the form instead of being
            // sent empty.
            if (!e.getValue().isJsonNull()) {
                JsonElement v = e.getValue();
                // Primitives become their plain string form: a price of 6.0f gives "6.0", and a
                // string is not quoted. Nested objects or arrays are sent as JSON text. A key that
                // is already in the map is overwritten.
                map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return map;
    }

    public Call<Result<ZenroTorStartUp>> startUp(int appId) {
        return service.startUp(appId);
    }

    public Call<Result<User>> queryUser(String uid) {
        return service.queryUser(uid);
    }

    public Call<Result<Object>> uploadErrorLog(String errorLog) {
        return service.uploadErrorLog(errorLog);
    }

    public Call<Result<OrderInfo>> preorder(Order order, RoleInfo role) {
        // Order fields go in first. A role's fields are then merged into the same map, and with no
        // role only order fields are sent.
        Map<String, String> map = fields(new HashMap<String, String>(), order);
        if (role != null) {
            fields(map, role);
        }
        return service.preorder(map);
    }

    public Call<Result<PayPageResultBean>> payPage(String orderId, String payToken) {
        return service.payPage(orderId, payToken);
    }

    public Call<Result<JuanList>> queryJuanDetails() {
        // Reads the static token at call time. Retrofit leaves a null @Field value out of the
        // form, so with no token the field is not sent at all.
        return service.queryJuanDetails(SdkGlobals.userToken);
    }

    public Call<Result<QueryOrder>> queryOrder(String orderId) {
        return service.queryOrder(orderId);
    }

    public Call<Result<User>> login(Mem mem) {
        // Because nulls are dropped, a Mem built with username and password sends only those, and
        // one built from mem_id and user_token sends only that pair.
        return service.login(fields(new HashMap<String, String>(), mem));
    }

    public Call<Result<User>> loginm(Sms sms) {
        return service.loginm(fields(new HashMap<String, String>(), sms));
    }

    public Call<Result<Object>> send(Sms sms) {
        return service.send(fields(new HashMap<String, String>(), sms));
    }

    public Call<Result<User>> reGone() {
        return service.reGone(SdkGlobals.userToken);
    }

    public Call<Result<Notice>> logout() {
        return service.logout(SdkGlobals.userToken);
    }

    public Call<Result<Object>> upRole(RoleInfo role) {
        return service.upRole(fields(new HashMap<String, String>(), role));
    }

    public Call<Result<Object>> ttReport(String productId, String productName, String quantity, float tokens) {
        return service.ttReport(productId, productName, quantity, tokens);
    }

    public Call<Result<Object>> get_unread(String unionId) {
        return service.get_unread(unionId);
    }

    public Call<Result<Object>> get_uncoupon(String unionId) {
        return service.get_uncoupon(unionId);
    }

    /**
     * 用户中心（悬浮窗）页面地址
     */
    public String getFloatApi() {
        // Built on the same base URL as the API paths, with float/index.html appended.
        return baseUrl + "float/index.html";
    }
}
