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
     * paramString is sent as the registration method, and the event carries no numeric value.
     */
    public void logCompleteRegistrationEvent(String paramString) {
        Bundle localBundle = new Bundle();
        localBundle.putString("fb_registration_method", paramString);
        this.appEventsLogger.logEvent("fb_mobile_complete_registration", localBundle);
    }

    public void logCompleteTutorialEvent(String paramString1, String paramString2, boolean paramBoolean) {
        Bundle localBundle = new Bundle();
        localBundle.putString("fb_content", paramString1);
        localBundle.putString("fb_content_id", paramString2);
        // The boolean is stored as 1 or 0 because the bundle holds it as an int.
        localBundle.putInt("fb_success", paramBoolean ? 1 : 0);
        this.appEventsLogger.logEvent("fb_mobile_tutorial_completion", localBundle);
    }

    /**
     * The bundle carries the content, content type, id, item count, payment-info flag (1 or 0) and
     * currency, and paramDouble is logged as the event's value.
     */
    public void logInitiateCheckoutEvent(String paramString1, String paramString2, String paramString3, int paramInt, boolean paramBoolean, String paramString4, double paramDouble, String paramString5) {
        Bundle localBundle = new Bundle();
        localBundle.putString("fb_content", paramString1);
        localBundle.putInt("fb_num_items", paramInt);
        localBundle.putInt("fb_payment_info_available", paramBoolean ? 1 : 0);
        localBundle.putString("fb_content_type", paramString3);
        localBundle.putString("fb_content_id", paramString2);
        localBundle.putString("fb_currency", paramString4);
        this.appEventsLogger.logEvent("fb_mobile_initiated_checkout", paramDouble, localBundle);
        Log.i("发起结账", localBundle.toString());
    }

    /**
     * paramInt is sent as the maximum rating value, and paramDouble is logged as the event's
     * value.
     */
    public void logRateEvent(String paramString1, String paramString2, String paramString3, int paramInt, double paramDouble) {
        Bundle localBundle = new Bundle();
        localBundle.putString("fb_content_type", paramString1);
        localBundle.putString("fb_content", paramString2);
        localBundle.putString("fb_content_id", paramString3);
        localBundle.putInt("fb_max_rating_value", paramInt);
        this.appEventsLogger.logEvent("fb_mobile_rate", paramDouble, localBundle);
    }

    public void logSpendCreditsEvent(String paramString1, String paramString2, String paramString3, double paramDouble) {
        Bundle localBundle = new Bundle();
        localBundle.putString("fb_content", paramString1);
        localBundle.putString("fb_content_id", paramString2);
        localBundle.putString("fb_content_type", paramString3);
        this.appEventsLogger.logEvent("fb_mobile_spent_credits", paramDouble, localBundle);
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
    public void setCallbackManager(CallbackManager paramCallbackManager) {
        this.callbackManager = paramCallbackManager;
    }

    /**
     * 检查是否可以使用chrome自定义选项卡
     *
     * @param paramContext
     * @return
     */
    private boolean isCustomTabsAllowed(Context paramContext) {
        // All three checks run. The first two clear flag but carry on, so the user sees every
        // toast, while the third returns false at once.
        boolean flag = true;

        if (!isCustomTabsConfigured(paramContext)) {
            Log.d("isCustomTabsAllowed", "应用程序的配置存在问题");
            showToast(paramContext, "应用程序的配置存在问题");
            flag = false;
        }

        if (!isChromeInstalled(paramContext)) {
            Log.d("isCustomTabsAllowed", "手机的chrome浏览器没有安装或是版本太低");
            showToast(paramContext, "手机的chrome浏览器没有安装或是版本太低");
            try {
                // Opens Chrome's store page through the market scheme and falls back to the web
                // store page when no app handles that scheme. If neither can be resolved, the
                // fallback's ActivityNotFoundException reaches the caller.
                paramContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.android.chrome")));
            } catch (ActivityNotFoundException localActivityNotFoundException) {
                paramContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + "com.android.chrome")));
            }
            flag = false;
        }

        // A missing custom-tab redirect activity returns false even when the first two checks
        // passed.
        if (!Validate.hasCustomTabRedirectActivity(paramContext)) {
            showToast(paramContext, "登录对话框将不使用chrome自定义选项卡");
            Log.d("isCustomTabsAllowed", "集成中存在一些问题，请验证是否正确执行了guide中指示的所有步骤。还要验证app_id是否与字符串facebook_app_id中使用的相同，否则登录对话框将不使用chrome自定义选项卡");
            return false;
        }

        return flag;
    }

    private boolean isChromeInstalled(Context paramContext) {
        // Chrome counts as usable only if it exports a service for the custom tabs action; having
        // no Chrome, or a Chrome build without that service, gives an empty list.
        Intent localIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        localIntent.setPackage("com.android.chrome");
        List<ResolveInfo> localList = paramContext.getPackageManager().queryIntentServices(localIntent, 0);
        return (localList != null) && (!localList.isEmpty());
    }

    /**
     * 判断Facebook应用设置是否启用了自定义选项卡
     *
     * @param paramContext
     * @return
     */
    private boolean isCustomTabsConfigured(Context paramContext) {

        // Reads only the cached app settings without a network query, so before the settings have
        // been fetched this is null and the check fails.
        FetchedAppSettings localFetchedAppSettings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(Utility.getMetadataApplicationId(paramContext));

        return (localFetchedAppSettings != null) && (localFetchedAppSettings.getCustomTabsEnabled());
    }

    public void showToast(Context paramContext, String paramString) {
        // A duration of 0 is Toast.LENGTH_SHORT, and gravity 80 is Gravity.BOTTOM with a 100 pixel
        // vertical offset.
        Toast localToast = Toast.makeText(paramContext, paramString, 0);
        localToast.setGravity(80, 0, 100);
        localToast.show();
    }

    /**
     * 记录加入购物车及购买完成事件
     * @param paramString1 购买金额
     * @param paramString2 货币代码
     * @param paramString3 商品id
     */
    public void purchaseEvent(String paramString1, String paramString2, String paramString3) {
        // The add-to-cart event carries the purchase's currency, product id and amount.
        Bundle localBundle = new Bundle();
        localBundle.putString("fb_currency", paramString2);
        localBundle.putString("fb_content_type", "product");
        localBundle.putString("fb_content_id", paramString3);
        this.appEventsLogger.logEvent("fb_mobile_add_to_cart", Double.parseDouble(paramString1), localBundle);

        // The amount must be a decimal string such as "4.99", otherwise BigDecimal throws
        // NumberFormatException. The code must be a valid ISO 4217 currency, otherwise getInstance
        // throws IllegalArgumentException.
        BigDecimal p = new BigDecimal(paramString1);
        Currency currency = Currency.getInstance(paramString2);
        Log.i("应用内购买完成", p.toString() + "   " + paramString2.toString());
        this.appEventsLogger.logPurchase(p, currency);

    }
}
