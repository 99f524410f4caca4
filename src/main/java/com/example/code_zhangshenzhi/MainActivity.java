/*
 * Single-screen host that runs a full-screen WebView game page on top of the game SDK, Facebook
 * login and Firebase analytics. Start-up is gated on permissions: onCreate asks the SDK to check
 * them, and onGranted then reads the assets config, starts SDK init and loads the page with the
 * JavaScript bridge attached. Page calls arrive through the bridge and go out as SDK login, pay
 * and role uploads. SDK callbacks report back by running loginNotifierS9SDK in the page or by
 * reloading it. initOk is shared with the bridge, which checks it before opening login or
 * uploading role data.
 */
package com.example.code_zhangshenzhi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrarex.jjdslm.R;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.DdmSDK;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkpay.googlePay.FirebaseManger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class MainActivity extends Activity implements OnInitSdkListener, OnLoginListener, OnLogoutListener, PermissionUtils.FullCallback {


    /**
     * Null until onGranted runs initWebView, and set to null again in onDestroy; onResume and
     * onPause check for that.
     */
    private WebView webView;
    private WebSettings settings;
    private String gameURL;
    private DdmSDK sdkManager;
    private JavaScript javaScript;
    private CallbackManager callbackManager;
    /**
     * Cleared on denial, so cancelling the exit dialog asks for permissions again.
     */
    private boolean hasPermissions;
    /**
     * Set by initSuccess and initError, and read by the bridge before it opens login or uploads
     * role data.
     */
    public boolean initOk;
    private String channel;
    private LoginButton loginButton;
    private String moduleAppID;
    /**
     * Taken from slot 1 of config.properties and sent to the page as the second argument of every
     * login notification.
     */
    private String platType;





    @Override
    protected void onDestroy() {
        // Teardown order is WebView, then SDK, then bridge. System.exit(0) then ends the whole
        // process, not only this activity.
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        if (sdkManager != null) {
            sdkManager.onDestroy();
        }
        sdkManager = null;

        if (javaScript != null) {
            javaScript.destroy();
        }
        javaScript = null;
        System.exit(0);
    }


    /**
     * 调用登录
     */

    public void openLogin() {
       // Reached from the bridge either once initOk is true or directly through the page's login
       // call.
       sdkManager.openLogin();
    }

    /**
     * 上传角色信息
     *
     * @param roleInfo
     */
    public void uploadRoleInfo(RoleInfo roleInfo) {
        // Success is ignored, and a failure is only logged.
        sdkManager.uploadRole(roleInfo, new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {

            }

            @Override
            public void submitFail(String msg) {
                Log.i("uploadRoleInfo", "Facebook账号登录");
            }
        });

    }

    /**
     * 拉起支付
     */
    public void openPay(CustomPayParam customPayParam) {
        // Both outcomes only show a toast; the page is not sent the result from here.
        sdkManager.openPay(customPayParam, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                Log.d("paymentSuccess--", paymentCallbackInfo.money + "");
                AppUtils.showShort(MainActivity.this, "充值成功");

            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                AppUtils.showShort(MainActivity.this, paymentErrorMsg.msg);
            }
        });
    }

    /**
     * 用于生命周期的传递
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
        sdkManager.onResume();
    }

    /**
     * 用于生命周期的传递
     */
    @Override
    protected  void  onPause(){
        super.onPause();
        if (webView != null)
            webView.onPause();
        sdkManager.onPause();
    }


    @Override
    public void onBackPressed() {
        exitAPP("确定要退出游戏吗？");
    }

    private void exitAPP(String msg) {
        // Confirm finishes the activity, which leads to onDestroy and System.exit. Cancel asks for
        // permissions again only when they were denied, so denying and then cancelling loops back
        // into the permission check.
        sdkManager.showExitDialog(this, msg, new OnDialogListener() {
            @Override
            public void onConfirm() {
                finish();

            }

            @Override
            public void onCancel() {
                if (!hasPermissions)
                    sdkManager.checkPermission(MainActivity.this);
            }
        });

    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        // Order matters here. initConfig sets platType before any login notification, sdkInit
        // starts init whose callback reads javaScript, and initWebView creates that bridge and
        // loads the page. The view is then made visible.
        hasPermissions = true;
        initConfig();
        sdkInit();
        initWebView();
        webView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        hasPermissions = false;
        // Denial opens the exit dialog; cancelling it asks again because hasPermissions is now
        // false.
        exitAPP("游戏须权限，您拒绝了，是否退出");

    }


    private void setBangFullscreen() {
        Window window = getWindow();
        // On API 28 and later, the short-edges cutout mode lets content draw into the display
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and 27, a hidden Window method is called by reflection with a fixed flag
            // value; any failure is logged and the window is left as it is.
            try {
                // 通过反射调用隐藏的 addExtraFlags 适配刘海屏
                Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
                addExtraFlags.invoke(window, 1792);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These layout flags let content extend under the status bar while keeping insets stable;
        // they do not hide the bars.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBangFullscreen();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        sdkManager = DdmSDK.getInstance();

        // The permission result arrives later through onGranted or onDenied, and the rest of
        // start-up continues there.
        sdkManager.checkPermission(MainActivity.this);//检测权限

        // The callback manager must exist before any activity result arrives, because
        // onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();

        FacebookSdkManager.getInstance().setCallbackManager(callbackManager);

        FacebookSdkManager.getInstance().onLoginListener();


        FirebaseManger.getInstance().initSDK(this, FirebaseAnalytics.getInstance(this));


        // The payment order-info endpoint is set on the SDK's HTTP client before any pay call.
        HttpClientUtils.getInstance().setPayUrl("https://pay.example/admin/Api/getOrderInfo");

        // Logs Base64 SHA digests: first of a fixed fingerprint string's bytes, then of each
        // signing certificate. Both checked exceptions are swallowed.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            String testSign = "2E:0D:D2:3D:78:A9:22:EE:5D:0D:43:36:5D:38:0A:A7:78:19:09:AD";
            messageDigest.update(testSign.getBytes());
            Log.i("=========KeyHash1", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));

            for (Signature signature : packageInfo.signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                Log.i("KeyHash=========", Base64.encodeToString(digest.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }


    /**
     * 登录完成之后调用的方法 来把UID传递给web
     * @param uuid
     */
    private void setUserId(String uuid) {

        AppUtils.showShort(this, "登录成功！");

        // Builds a javascript: call with the uid and platType as single-quoted string literals.
        // Below JELLY_BEAN_MR2 it goes through loadUrl; otherwise it uses evaluateJavascript and
        // ignores the returned value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:LoginServerLayer.prototype.loginNotifierS9SDK('" + uuid + "','"+platType+"')");
        } else {
            webView.evaluateJavascript("javascript:LoginServerLayer.prototype.loginNotifierS9SDK('" + uuid + "','"+platType+"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });

        }
    }


    private void initConfig() {
        // The page address is fixed in code, not read from the config file.
        gameURL = "https://cdn.example/code_zhanshenzhi_haiwai/index_code_zhanshenzhi_haiwai.html";
        try {
            // 读取assets下的sdk配置文件；文件不存在时getSDKInfo已提示并返回null
            String[] info = AppUtils.getSDKInfo(this, "config.properties");
            // When the file is missing, info is null and platType, channel and moduleAppID stay
            // null. Login notifications then pass the text null as platType, as in ('123','null').
            if (info != null) {
                platType = info[1];
                channel = info[7];
                moduleAppID = info[8];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化Web
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){


        webView = findViewById(R.id.web_view);
        //设置背景色透明
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        // This background resource replaces the transparent colour set on the line before.
        webView.setBackgroundResource(com.game.sdk.R.color.huo_black_0);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);//开启DOM存储
        // LOAD_NO_CACHE makes every load come from the network, even though an app cache path is
        // still set.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String cacheDirPath = getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                if (handler != null)
                    handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);


            }
        });

        javaScript = new JavaScript(this);

        // Page scripts reach the bridge as window.S9SDK. It is added before loadUrl, so the first
        // page load already sees it.
        webView.addJavascriptInterface(javaScript, "S9SDK");

        webView.loadUrl(gameURL);


    }



    /**
     * 初始化SDk
     */
    private void sdkInit() {
        // Orientation is set before initSDK, which reports back through initSuccess or initError
        // on this activity.
        sdkManager.setScreenOrientation(0);
        sdkManager.initSDK(this, this);
        sdkManager.addLoginListener(this);
        sdkManager.addLogoutListener(this);
    }

    @Override
    public void initSuccess(String code, String msg) {
        // If the page asked for login before init finished, a reload makes it call init again, and
        // that call now opens login. For example, the page calls init at 0 s, the SDK becomes
        // ready at 2 s, loginRequested is true, the page reloads, init calls openLogin, and the
        // flag is cleared.
        initOk =true;
        if(javaScript.loginRequested)
            webView.reload();
    Log.i("MainActivity", "初始化成功了  " + msg);
}

    @Override
    public void initError(String code, String msg) {
        // sdkInit is reposted every 2000 ms on the main looper while init keeps failing, and each
        // retry calls addLoginListener and addLogoutListener again.
        initOk = false;
        Log.i("MainActivity", "初始化失败code=" + code + "==msg=" + msg);
        // Retries after a pause, for as long as init keeps failing.
        new Handler(Looper.getMainLooper()).postDelayed(this::sdkInit, 2000);
    }

    @Override
    public void loginSuccess(LogincallBack object) {
        // A null or empty mem_id is treated as a failure even though the SDK called loginSuccess.
        // The uid is inserted between single quotes, so mem_id 123 with platType 2 gives
        // loginNotifierS9SDK('123','2').
        if (!TextUtils.isEmpty(object.mem_id)) {
            AppUtils.showShort(this, "登录成功！");
            Log.i("MainActivity", "登录成功 uid=" + object.mem_id);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl("javascript:LoginServerLayer.prototype.loginNotifierS9SDK('" + object.mem_id + "','"+platType+"')");
            } else {
                webView.evaluateJavascript("javascript:LoginServerLayer.prototype.loginNotifierS9SDK('" + object.mem_id + "','"+platType+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            }



        } else {
            AppUtils.showShort(this, "登录失败，请重新登录！");
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the Facebook callback manager first; only request code 1000 is also
        // read as a Google sign-in result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000){
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));

        }
    }
    private   void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed, which the catch below handles. On
            // success, the Google account id is sent to the page as the uid instead of an SDK
            // mem_id.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Log.i("MainActivity", "id--------"+account.getId()+"----name----"+account.getDisplayName()+"---photo--"+account.getPhotoUrl());

            String idToken = account.getIdToken();


            // Games popups are anchored to the window's decor view.
            Games.getGamesClient(this, account).setViewForPopups(getWindow().getDecorView());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl("javascript:LoginServerLayer.prototype.loginNotifierS9SDK('"+account.getId()+"','"+platType+"')");
            } else {
                webView.evaluateJavascript("javascript:LoginServerLayer.prototype.loginNotifierS9SDK('"+account.getId()+"','"+platType+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });

            }

            // Only whether a token exists is logged, never its value.
            Log.i("MainActivity", "Token received: " + (idToken != null));

        } catch (ApiException e) {

            Log.i("MainActivity", "signInResult:failed code=" + e.getStatusCode());
            Log.i("MainActivity","错误信息为"+e.toString());
            AppUtils.showShort(this, "谷歌账号登录失败！");

        }
    }
    @Override
    public void loginError(LoginErrorMsg msgData) {

        // Only logs the failure; the player sees no toast.
        Log.i("MainActivity", "登录失败 code=" + msgData.code + " msg=" + msgData.msg);
    }

    @Override
    public void logoutSuccess(int type, String code, String msg) {
        AppUtils.showShort(this, msg);
        // After the toast the page is reloaded, which discards its current state.
        webView.reload();

    }

    @Override
    public void logoutError(int type, String code, String msg) {
        Log.i("MainActivity", "登出失败，类型type=" + type + " code=" + code + " msg=" + msg);
        AppUtils.showShort(this, "退出失败！");

    }

    /**
     * 谷歌支付初始化
     * @param param
     */
    public void checkGooglePay(CustomPayParam param) {
        Log.i("checkGooglePay", "checkGooglePay");
    // Forwards the parameters unchanged to the SDK; nothing is returned to the page here.
    sdkManager.checkGooglePay(param);
    }

    /**
     * 公用的调用FB的自定义埋点方法
     */
    public void logCompleteRegistrationEvent(String data) {
        FacebookSdkManager.getInstance().logCompleteRegistrationEvent(data);
    }


}
