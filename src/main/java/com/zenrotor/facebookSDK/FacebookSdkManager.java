/*
 * Wraps the Facebook SDK for login and app-event tracking as a lazily created singleton.
 * initialize must run first: it stores the Activity used for login and for ending the process, and
 * it creates the event logger only if the Facebook SDK is already initialised. setCallbackManager
 * must come before onLoginListener, which sends login results to InnerSdkManager's Facebook login
 * after copying the token into HttpClientUtils. login opens the Facebook login screen only once
 * isCustomTabsAllowed passes its checks, and the log and purchase methods send events through the
 * shared logger.
 */
package com.zenrotor.facebookSDK;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

/**
 * Facebook登录及支付埋点
 */
public class FacebookSdkManager {

    private static final String CUSTOM_TABS_SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";
    private static final String CHROME_PACKAGE = "com.android.chrome";
    private CallbackManager callbackManager;
    /**
     * Set only by initialize, and it stays false if the Facebook SDK was not initialised, which
     * turns login into a no-op.
     */
    public boolean facebookEnabled;
    /**
     * Null until initialize finds the SDK initialised; every log and purchase method dereferences
     * it, so calling one earlier throws NullPointerException.
     */
    private AppEventsLogger appEventsLogger;
    private String pendingId = "";
    private Activity activity;

    /**
     * 绑定Activity，Facebook SDK已初始化时创建事件记录器
     */
    public void initialize(Activity context) {
        this.activity = context;
        if (FacebookSdk.isInitialized()) {
            this.facebookEnabled = true;
            appEventsLogger = AppEventsLogger.newLogger(context);
        }
        Log.i("FacebookSdkManager", "isFacebook:" + this.facebookEnabled);
    }

    /**
     * 调用facebook的登陆界面
     */
    public void login() {
        // Returns silently when disabled; when the checks fail, isCustomTabsAllowed has already
        // shown toasts and may have opened a store page.
        if (!this.facebookEnabled || !isCustomTabsAllowed(activity)) {
            return;
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
            Log.i("FacebookSdkManager", "调用登录界面");
        }
    }


    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily and
     * the JVM makes its creation thread safe.
     */
    private static class SingletonHolder {
        private static FacebookSdkManager instance = new FacebookSdkManager();
    }

    public static FacebookSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    /**
     * registrationMethod is sent as the registration method, and the event carries no numeric
     * value.
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", registrationMethod);
        this.appEventsLogger.logEvent("fb_mobile_complete_registration", bundle);
    }

    public void logCompleteTutorialEvent(String content, String contentId, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content", content);
        bundle.putString("fb_content_id", contentId);
        // The boolean is stored as 1 or 0 because the bundle holds it as an int.
        bundle.putInt("fb_success", success ? 1 : 0);
        this.appEventsLogger.logEvent("fb_mobile_tutorial_completion", bundle);
    }

    /**
     * The bundle carries the content, content type, id, item count, payment-info flag (1 or 0) and
     * currency, and totalPrice is logged as the event's value.
     */
    public void logInitiateCheckoutEvent(String content, String contentId, String contentType, int numItems, boolean paymentInfoAvailable, String currency, double totalPrice, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content", content);
        bundle.putInt("fb_num_items", numItems);
        bundle.putInt("fb_payment_info_available", paymentInfoAvailable ? 1 : 0);
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_content_id", contentId);
        bundle.putString("fb_currency", currency);
        this.appEventsLogger.logEvent("fb_mobile_initiated_checkout", totalPrice, bundle);
        Log.i("发起结账", bundle.toString());
    }

    /**
     * maxRatingValue is sent as the maximum rating value, and ratingGiven is logged as the
     * event's value.
     */
    public void logRateEvent(String contentType, String content, String contentId, int maxRatingValue, double ratingGiven) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_content", content);
        bundle.putString("fb_content_id", contentId);
        bundle.putInt("fb_max_rating_value", maxRatingValue);
        this.appEventsLogger.logEvent("fb_mobile_rate", ratingGiven, bundle);
    }

    public void logSpendCreditsEvent(String content, String contentId, String contentType, double totalValue) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content", content);
        bundle.putString("fb_content_id", contentId);
        bundle.putString("fb_content_type", contentType);
        this.appEventsLogger.logEvent("fb_mobile_spent_credits", totalValue, bundle);
    }

    /**
     * Registers against whatever callbackManager is stored at this moment, so setCallbackManager
     * must be called before this.
     */
    public void onLoginListener() {
        LoginManager.getInstance().registerCallback(this.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("MainActivity", "登录成功: "
                                + "loginResult.getAccessToken().getApplicationId():" + loginResult.getAccessToken().getApplicationId()
                                + "loginResult.getAccessToken().getUserId():" + loginResult.getAccessToken().getUserId());
                        // The token and user id are copied into both the registration data and the
                        // login data, so they are in place before loginWithFacebook starts.
                        HttpClientUtils.getInstance().copyRegData(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
                        HttpClientUtils.getInstance().copyLoginData(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());

                        // The server result is ignored because this callback's onSuccess is empty.
                        InnerSdkManager.getInstance().loginWithFacebook(loginResult.getAccessToken(), new BaseServerCallback() {
                            @Override
                            public void onSuccess(Object result, String msg) {
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        Log.i("MainActivity", "登录取消");

                        // Cancelling the dialog still leads to a login when a cached, unexpired
                        // token exists; in that path only the login data is copied, not the
                        // registration data.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                        Log.i("MainActivity", "onCreate--------++++isLoggedIn:"+ isLoggedIn);
                        if(isLoggedIn){
                            HttpClientUtils.getInstance().copyLoginData(accessToken.getToken(), accessToken.getUserId());

                            InnerSdkManager.getInstance().loginWithFacebook(accessToken, new BaseServerCallback() {
                                @Override
                                public void onSuccess(Object result, String msg) {
                                }
                            });

                            Log.i("MainActivity", "onCancel--------++++accessToken.getUserId():"+ accessToken.getUserId());
                        }else {
                            // With no valid token the user cannot continue, so the activity is
                            // finished and the process exits.
                            activity.finish();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }



                    }


                    @Override
                    public void onError(FacebookException exception) {
                        // Errors are only logged; no exit follows, unlike the cancel case without
                        // a token.
                        Log.i("MainActivity", "登录错误");
                    }
                });

    }

    /**
     * 商品支付成功，记录购买事件
     */
    public void purchaseEvent(SkuDetails skuDetails) {
        // 价格以百万分之一为单位
        BigDecimal p = BigDecimal.valueOf(skuDetails.getPriceAmountMicros(), 6);
        // Currency.getInstance throws IllegalArgumentException for a code it does not know. The
        // amount above is in micros scaled by 6, so 1990000 micros becomes 1.990000.
        Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
        Log.i("应用内购买完成", p.toString() + "   " + currency.toString());
        this.appEventsLogger.logPurchase(p, currency);
    }

    /**
     * Must be called before onLoginListener, which registers its callback against the manager
     * stored here.
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    /**
     * 检查是否可以使用chrome自定义选项卡
     *
     * @param context
     * @return
     */
    private boolean isCustomTabsAllowed(Context context) {
        // All three checks run. The first two clear flag but carry on, so the user sees every
        // toast, while the third returns false at once.
        boolean flag = true;

        if (!isCustomTabsConfigured(context)) {
            Log.d("isCustomTabsAllowed", "应用程序的配置存在问题");
            showToast(context, "应用程序的配置存在问题");
            flag = false;
        }

        if (!isChromeInstalled(context)) {
            Log.d("isCustomTabsAllowed", "手机的chrome浏览器没有安装或是版本太低");
            showToast(context, "手机的chrome浏览器没有安装或是版本太低");
            try {
                // Opens Chrome's store page through the market scheme and falls back to the web
                // store page when no app handles that scheme. If neither can be resolved, the
                // fallback's ActivityNotFoundException reaches the caller.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CHROME_PACKAGE)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + CHROME_PACKAGE)));
            }
            flag = false;
        }

        // A missing custom-tab redirect activity returns false even when the first two checks
        // passed.
        if (!Validate.hasCustomTabRedirectActivity(context)) {
            showToast(context, "登录对话框将不使用chrome自定义选项卡");
            Log.d("isCustomTabsAllowed", "集成中存在一些问题，请验证是否正确执行了guide中指示的所有步骤。还要验证app_id是否与字符串facebook_app_id中使用的相同，否则登录对话框将不使用chrome自定义选项卡");
            return false;
        }

        return flag;
    }

    private boolean isChromeInstalled(Context context) {
        // Chrome counts as usable only if it exports a service for the custom tabs action; having
        // no Chrome, or a Chrome build without that service, gives an empty list.
        Intent intent = new Intent(CUSTOM_TABS_SERVICE_ACTION);
        intent.setPackage(CHROME_PACKAGE);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return (services != null) && (!services.isEmpty());
    }

    /**
     * 判断Facebook应用设置是否启用了自定义选项卡
     *
     * @param context
     * @return
     */
    private boolean isCustomTabsConfigured(Context context) {

        // Reads only the cached app settings without a network query, so before the settings have
        // been fetched this is null and the check fails.
        FetchedAppSettings appSettings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(Utility.getMetadataApplicationId(context));

        return (appSettings != null) && (appSettings.getCustomTabsEnabled());
    }

    public void showToast(Context context, String text) {
        // Shown at the bottom, raised by a 100 pixel vertical offset.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }

    /**
     * 记录加入购物车及购买完成事件
     * @param amount       购买金额
     * @param currencyCode 货币代码
     * @param productId    商品id
     */
    public void purchaseEvent(String amount, String currencyCode, String productId) {
        // The add-to-cart event carries the purchase's currency, product id and amount.
        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", currencyCode);
        bundle.putString("fb_content_type", "product");
        bundle.putString("fb_content_id", productId);
        this.appEventsLogger.logEvent("fb_mobile_add_to_cart", Double.parseDouble(amount), bundle);

        // The amount must be a decimal string such as "4.99", otherwise BigDecimal throws
        // NumberFormatException. The code must be a valid ISO 4217 currency, otherwise getInstance
        // throws IllegalArgumentException.
        BigDecimal p = new BigDecimal(amount);
        Currency currency = Currency.getInstance(currencyCode);
        Log.i("应用内购买完成", p.toString() + "   " + currencyCode);
        this.appEventsLogger.logPurchase(p, currency);

    }
}
