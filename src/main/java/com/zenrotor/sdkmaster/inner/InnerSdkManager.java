/*
 * Singleton facade that connects the game's init, login, logout, payment, role-report and
 * self-update calls to NetworkApi, native start-up and the tracking and billing libraries, and
 * reports results back through the listeners the game registers. initSdk must run first: it stores
 * the Activity, starts tracking, reads install-trace parameters and calls reloadSdk. Native
 * start-up then leads through StartUpCallback and SuccessRunnable to serverStartUp, and on to
 * notifyInitSuccess or notifyInitError. Logins pass through handleAuth into afterLogin, and pay
 * preorders before opening MasterActivity. Most UI work and listener calls are posted to
 * mainHandler, and flags such as startUpDone and currentUser gate later calls.
 */
package com.zenrotor.sdkmaster.inner;

import sdk.core.ui.common.DialogHelper;
import sdk.core.ui.common.log.ErrorLogStore;
import sdk.core.data.SdkGlobals;
import sdk.core.data.event.EventTracker;
import sdk.core.data.event.LogoutEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.facebook.AccessToken;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.account.LoginState;
import com.game.sdk.account.store.AccountStore;
import com.game.sdk.so.SdkNative;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.SdkRuntime;
import com.zenrotor.gamesdk.SdkState;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.google.gson.Gson;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.FloatInfo;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.UpInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.CsjRewardVideoActivity;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.sdkmaster.utils.DialogSDKUpdateUtil;
import com.zenrotor.sdkmaster.utils.Logger;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;
import com.zenrotor.sdkpay.googlePay.FirebaseManger;
import com.zenrotor.sdkpay.googlePay.GoogleSdkManager;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the ToolBar's user-center listener, so tapping that entry on the floating bar lands in
 * onUserCenter.
 */
public class InnerSdkManager implements ToolBar.OnToolBarUserCenterListener {

    /**
     * Dev key handed to AppsFlyerLib.init in initAppsFlyer.
     */
    private static final String appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Read by SuccessRunnable after native start-up succeeds. When true, init continues with
     * serverStartUp. When false, init success is reported at once and serverStartUp never runs, so
     * startUpDone stays false and checkInited(true) keeps returning false.
     */
    boolean autoLogin = true;
    private String sdkVersion = "1.0.7";
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnPaymentListener paymentListener;
    private OnInitSdkListener initListener;
    private Activity activity;
    private ToolBar toolBar;
    private FloatInfo floatInfo;
    private Notice notice;
    /**
     * Channel tag taken from a "ddm=" install-trace parameter. It is attached to role info and to
     * each LogincallBack, and it is set to null when a logout succeeds with a logout listener
     * present.
     */
    private String ddm;
    /**
     * Holds the uid from an install-trace "uid=" parameter once the server returns a user for it.
     * It is cleared on server logout and when the trace carries no parameters.
     */
    private String trackingCode;
    /**
     * Copied from currentUser.mem_id in afterLogin.
     */
    private String memberId;
    /**
     * 收到服务器返回登录成功信息
     */
    private User currentUser;
    /**
     * Timestamps for the 300 ms click debounce in sdkReady and pay. Each rejected click also moves
     * its timestamp forward.
     */
    private static long lastLoginClickTime;
    private static long lastPayClickTime;
    /**
     * Set to true each time pay gets past the debounce.
     */
    private static boolean payInProgress;
    /**
     * Cleared by onUserLogout and by notifyLoginSuccess.
     */
    private boolean loggingIn = false;
    private int loginType;
    /**
     * AppsFlyer UID read right after the library starts in initAppsFlyer.
     */
    private String trackingId;
    /**
     * Username stored by onLoginSuccess. notifyLoginSuccess passes it to HttpClientUtils to copy
     * registration and login data onto the new mem_id.
     */
    String channelUserId;
    private SubmitRoleInfoCallBack submitRoleListener;
    private int eventType;
    private int eventFlag;

    /**
     * Both flags are set on the main thread only after initAppLog or initTurbo has run. They gate
     * the AppLog and TurboAgent calls in the lifecycle, login, pay and role handlers.
     */
    private boolean appLogEnabled;
    private boolean turboEnabled;

    public static final int MODE_ONE = 0x1;
    public static final int MODE_TWO = 0x2;
    public static final int MODE_THREE = 0x3;

    /**
     * Heartbeat interval copied from the start-up response in serverStartUp. It is public static
     * so code outside this class can read it.
     */
    public static int heartbeatTime;

    /**
     * Text for the update dialog, set from the server's update content just before
     * MSG_SHOW_UPDATE_DIALOG is sent.
     */
    String updateDesc;

    private String updateMessage;

    // 放在应用自己的缓存目录，其他应用无法替换；安装器经FileProvider读取
    private static final String UPDATE_DIR = "updateAPK/";
    /**
     * downloadApk and installApk both resolve this path against the cache dir, so the two must
     * stay the same. FileProvider.getUriForFile throws unless the app's provider configuration
     * exposes this cache subfolder.
     */
    private static final String UPDATE_APK_PATH = UPDATE_DIR + "app_sdjtest.apk";
    //消息类型常量
    public static final int MSG_SHOW_UPDATE_DIALOG = 1001;
    /**
     * Codes handled by mainHandler. downloadApk sends MSG_UPDATE_PROGRESS once per chunk,
     * MSG_DOWNLOAD_SUCCESS at end of stream, and MSG_DOWNLOAD_FAIL on a non-200 reply or an
     * exception.
     */
    public static final int MSG_UPDATE_PROGRESS = 1002;
    public static final int MSG_DOWNLOAD_SUCCESS = 1003;
    public static final int MSG_DOWNLOAD_FAIL = 1004;
    public static final int MSG_DOWNLOAD_SIZE = 1005;
    public static final int MSG_UPDATE_TEXT = 1006;

    /**
     * Percentage written by the download thread and read by mainHandler. getContentLength gives -1
     * when the size is unknown, which makes this value negative.
     */
    private int downloadProgress = 0; //下载进度

    private PurchasesUpdatedListener purchaseListener;
    private BillingClient billingClient;
    /**
     * Handler bound to the main looper. runMainThread posts here, and all update-dialog and
     * download messages are handled here, so their UI calls run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_UPDATE_DIALOG: {
                    // The APK URL that serverStartUp put into msg.obj.
                    final String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(updateDesc)) {
                        updateMessage = updateDesc;
                    } else {
                        updateMessage = "修复重要更新，维护游戏稳定！";
                    }
                    // The dialog's down callback starts downloadApk, which does its work on its
                    // own thread and reports back through the codes below.
                    DialogSDKUpdateUtil.showDialog(activity, updateMessage, new DialogSDKUpdateUtil.OnDownListener() {
                        @Override
                        public void down() {
                            downloadApk(url);
                        }
                    });
                    break;
                }

                case MSG_UPDATE_PROGRESS:
                    // Reads downloadProgress when the message is handled, so the dialog shows the
                    // latest value, which may be newer than when the message was sent.
                    DialogSDKUpdateUtil.setProgress(downloadProgress);
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    Logger.e("down", "success");
                    DialogSDKUpdateUtil.dismissDialog();
                    // Uses the stored activity as the context, so the file resolves against the
                    // same cache dir that downloadApk wrote to.
                    installApk(activity);
                    break;
                case MSG_DOWNLOAD_FAIL:
                    Logger.e("down", "fail");
                    DialogSDKUpdateUtil.dismissDialog();
                    Toast.makeText(activity, "更新失败，下次更新", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DOWNLOAD_SIZE:
                    totalDownloadSize = msg.arg1;
                    Logger.e("down", "all size:" + totalDownloadSize);
                    break;

                case MSG_UPDATE_TEXT:
                    updateMessage = (String) msg.obj;
                    break;
            }
        }
    };

    public boolean ready = false;

    private InnerSdkManager() {

    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, on the first call, with
     * class-init locking.
     */
    public static InnerSdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Blocks a second initSdk while one is pending. It is cleared only in the runnables posted by
     * notifyInitSuccess and notifyInitError.
     */
    private boolean initInProgress = false;

    /**
     * 初始化并设置监听
     */
    public void initSdk(Activity activity, OnInitSdkListener listener) {
        Log.i("print", "AppsFlyer");


        // A repeated call returns here without touching the new listener, so only the first
        // caller's listener receives the init result.
        if (initInProgress) {
            System.out.println("ddm_huosu_sdk 已在初始化防止重复调用");
            return;
        }
        initInProgress = true;

        // The activity must be stored before anything else. checkInited throws until it is set,
        // and almost every later call starts activities or shows toasts with it.
        this.activity = activity;
        this.initListener = listener;

        // HttpClientUtils needs its context before registerData runs on the next line.
        HttpClientUtils.getInstance().setmContext(activity);

        // Only true if initTurbo was called earlier and its posted runnable has already run.
        if (this.turboEnabled) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    TurboAgent.onAppActive();
                }
            });
        }

        HttpClientUtils.getInstance().registerData();
        //初始化谷歌SDK
        GoogleSdkManager.getInstance().initGoogPay(activity);
        //初始化facebook SDK
        FacebookSdkManager.getInstance().initialize(activity);
        //初始化AppsFlyer
        getInstance().initAppsFlyer(this.activity);

        FirebaseManger.getInstance().appOpen();//上报app-open

        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                if (appData != null) {
                    //获取渠道识别标签
                    Log.d("ZenroTor_Trace", "=======paramsData=======" + appData.toString());
                    String paramsData = appData.getParamsData();
                    if (!TextUtils.isEmpty(paramsData)) {
                        // Parameters have the form key=value, and only the first pair is read. For
                        // example, "ddm=abc" gives ["ddm","abc"] and ddm becomes "abc", while
                        // "ddm=x=y" still yields "x".
                        String[] paramsDatas = paramsData.split("=");
                        if (paramsDatas.length > 1) {
                            if (paramsDatas[0].equals("ddm")) {
                                String ddm = paramsDatas[1];
                                InnerSdkManager.getInstance().setDdm(ddm);
                            } else if (paramsDatas[0].equals("uid")) {
                                final String uid = paramsDatas[1];
                                Log.d("ZenroTor_Trace", "=======paramsData=======uid" + uid);

                                // Looks up the user behind the uid so the account can be stored
                                // locally for later login.
                                NetworkApi.getInstance().queryUser(uid).enqueue(new BaseServerCallback<User>() {
                                    @Override
                                    public void onSuccess(User user, String msg) {
                                        // trackingCode is set and the account saved only when the
                                        // returned user has a username.
                                        if (!TextUtils.isEmpty(user.username)) {
                                            InnerSdkManager.getInstance().setTrackingCode(uid);


                                            // If the username is already stored, it is removed and
                                            // saved again, so the stored password and fast-login
                                            // token are replaced rather than duplicated.
                                            if (!AccountStore.getInstance(Utils.getApp()).contains(user.username)) {
                                                AccountStore.getInstance(Utils.getApp()).save(user.username, user.password, user.fast_login_token);
                                            } else {
                                                AccountStore.getInstance(Utils.getApp()).remove(user.username);
                                                AccountStore.getInstance(Utils.getApp()).save(user.username, user.password, user.fast_login_token);
                                            }

                                        }
                                    }
                                });


                            }
                        }
                    } else {
                        // An empty parameter string clears both values. A null appData leaves them
                        // as they were.
                        InnerSdkManager.getInstance().setDdm("");
                        InnerSdkManager.getInstance().setTrackingCode("");
                    }
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                // A trace failure is only logged, and init continues without ddm or trackingCode.
                Log.d("zenrotor", "Get install trace info error. code=" + errCode + ",msg=" + errMsg);
            }
        });

        PhoneInfoMap.getInstance().getPhoneInfo();
        // Starts native start-up. The init result reaches initListener later and asynchronously.
        this.reloadSdk();
    }
    /**
     * Reads the stored error log on a background thread and uploads it if not empty. The log is
     * cleared only after the server accepts it, so a failed upload leaves it stored.
     */
    private static void uploadErrorLogs(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorLog = ErrorLogStore.getInstance().read();
                if (TextUtils.isEmpty(errorLog))
                    return;
                NetworkApi.getInstance().uploadErrorLog(errorLog).enqueue(new LogServerCallback(){

                    @Override
                    public void onSuccess(Object data, String msg) {
                        ErrorLogStore.getInstance().clear();
                    }
                });

            }
        }).start();
    }
    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    /**
     * Opens the float-menu web page. The forbid_back_close extra is the same one handleAuth passes
     * for its identity page.
     */
    @Override
    public void onUserCenter() {
        Log.e("ZZZ", "inner-----点击用户中心！！！");
        String url = NetworkApi.getInstance().getFloatApi();
        Intent intent = new Intent(this.activity, FloatMenuWebActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("forbid_back_close", true);
        this.activity.startActivity(intent);
    }



    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void onUserLogout() {
        System.out.println("ddm_huosu_sdk 用户取消登录");
        loggingIn = false;
    }

    /**
     * checkInited(true) returns false until startUpDone is set and throws if initSdk was never
     * called. It then logs out through the server path, since type 1 is not the local-only type 3.
     */
    public void startLogin() {
        if (!this.checkInited(true))
            return;
        EventTracker.getInstance().start(EventTracker.EVENT_LOGOUT, null);
        SdkState.loginPending = false;
        this.logout2(1);

    }

    /**
     * Clears pending mainHandler work, drops the toolbar and dialog helper, then ends the process
     * with System.exit(0).
     */
    public void recycle() {
        this.mainHandler.removeCallbacksAndMessages(null);
        this.releaseToolBar();
        DialogHelper.release();
        System.exit(0);
        GoogleSdkManager.getInstance().recycle();
    }

    /**
     * Always posts, even on the main thread, so the runnable runs after the current message
     * finishes rather than inline.
     */
    public void runMainThread(Runnable runnable) {

        this.mainHandler.post(runnable);
    }

    /**
     * Resets SdkRuntime and reruns native start-up with reInit false, so a server toggle may
     * trigger one more re-init pass.
     */
    public void reloadSdk() {
        SdkRuntime.getInstance().reset();
        initSdkNative(false);
    }

    public void onActivityPause() {
        if (this.appLogEnabled)
            AppLog.onPause(this.activity);
        if (this.turboEnabled)
            TurboAgent.onPagePause(this.activity);
    }

    public void onActivityResume() {
        if (this.toolBar != null) {
            // Collapses the floating bar whenever the host activity resumes.
            this.toolBar.collapse();
        }
        if (this.appLogEnabled)
            AppLog.onResume(this.activity);
        if (this.turboEnabled)
            TurboAgent.onPageResume(this.activity);
    }

    public void pingMainThread() {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Runs on the main thread in this order: start a fresh logout and login cycle, drop the
     * toolbar, then broadcast LogoutEvent on the default EventBus.
     */
    public void onLogoutCleanup() {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                startLogin();
                releaseToolBar();
                EventBus.getDefault().post(new LogoutEvent());
            }
        });
    }

    /**
     * Does nothing without an activity or toolbar. Nulling the field lets showToolBar build a new
     * one.
     */
    public void releaseToolBar() {
        if (this.activity != null && this.toolBar != null) {
            this.toolBar.recycle();
            this.toolBar = null;
        }
    }

    /**
     * Recycles any existing bar first, so this manager holds at most one. refreshTips reads
     * currentUser, so a user must be logged in.
     */
    public void showToolBar() {
        if (this.activity != null) {
            if (this.toolBar != null) {
                this.toolBar.recycle();
                this.toolBar = null;
            }
            this.toolBar = new ToolBar(this.activity, 1);
            this.toolBar.setOnToolBarUserCenterListener(this);
            this.toolBar.show();
            refreshTips();
        }
    }

    /**
     * Chains two requests with currentUser.uuid: unread messages first, then unused coupons, only
     * after the first succeeds. Each reply's msg is parsed as an integer; for example "3" turns
     * the badge on and "0" turns it off. A non-numeric msg throws NumberFormatException inside the
     * callback. Errors are ignored and leave badges unchanged.
     */
    public void refreshTips() {
        final String uuid = currentUser.uuid;
        getInstance().getUnreadMessages(uuid, new BaseServerCallback() {

            @Override
            public void onSuccess(Object data, String msg) {
                if (InnerSdkManager.this.toolBar != null) {
                    int num = Integer.parseInt(msg);
                    if (num > 0) {
                        InnerSdkManager.this.toolBar.setWSIMTips(true);
                    } else {
                        InnerSdkManager.this.toolBar.setWSIMTips(false);
                    }
                }
                getInstance().getUncoupon(uuid, new BaseServerCallback() {

                    @Override
                    public void onSuccess(Object data, String msg) {
                        if (InnerSdkManager.this.toolBar != null) {
                            int num = Integer.parseInt(msg);
                            if (num > 0) {
                                InnerSdkManager.this.toolBar.setCpTips(true);
                            } else {
                                InnerSdkManager.this.toolBar.setCpTips(false);
                            }
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {

                    }
                });
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * initSucceeded is set only by notifyInitSuccess, so before init finishes the user sees a
     * toast instead of the login page.
     */
    public void openMasterPage() {
        if (this.initSucceeded) {
            sdkReady();

        } else {
            Toast.makeText(getAppContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Debounced at 300 ms, and a rejected click also resets the window. For example, clicks at
     * t=1000 and t=1200 ms differ by 200, so the second shows a toast and resets the time to 1200;
     * a third click at 1400 is also rejected. The launch is skipped when the host activity was
     * itself started with the login action.
     */
    private void sdkReady() {
        runMainThread(new Runnable() {

            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                if (curTime - lastLoginClickTime > 300) {
                    lastLoginClickTime = System.currentTimeMillis();
                    Intent intent = new Intent(activity, MasterActivity.class);
                    intent.setAction("com.xdw.hs.login");
                    intent.putExtra("com.xdw.hs.logout", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (activity.getIntent() != null && "com.xdw.hs.login".equals(activity.getIntent().getAction())) {
                        return;
                    }
                    activity.startActivity(intent);
                } else {
                    lastLoginClickTime = System.currentTimeMillis();
                    Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Context getAppContext() {
        return activity.getApplicationContext();
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setFloatInfo(FloatInfo info) {
        this.floatInfo = info;
    }

    /**
     * Stored as "name,password" by setLoginAccount. Until it is set, the getter returns
     * "user,pwd".
     */
    String loginAccountInfo;
    public String getLoginAccountInfo() {
        if (!TextUtils.isEmpty(this.loginAccountInfo)) {
            return this.loginAccountInfo;
        } else {
            return "user,pwd";
        }
    }

    public void setLoginAccount(String userName, String passWord) {
        this.loginAccountInfo = (userName + "," + passWord);
    }


    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public OnInitSdkListener getInitListener() {
        return initListener;
    }

    public void setAppsFlyerUserId(String userId) {

    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginTypeValue(int val) {
        this.loginType = val;
    }

    /**
     * Stores the two values. Nothing else in this class reads them.
     */
    public void setEventTypes(int eventType, int eventFlag) {
        this.eventType = eventType;
        this.eventFlag = eventFlag;
    }

    /**
     * Posted to the main thread. It also replaces the stored activity with the one given.
     * appLogEnabled turns true only after AppLog.init, so AppLog calls made before the post runs
     * are skipped.
     */
    public void initAppLog(final Activity activity, final String appId, final String channel) {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.activity = activity;
                initByPrivacy(appId, channel);
                appLogEnabled = true;
            }
        });
    }

    /**
     * Builds the AppLog InitConfig with auto start enabled, so tracking begins once init returns,
     * bound to the stored activity.
     */
    private void initByPrivacy(String appId, String channel) {
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(InnerSdkManager.this.activity, config);
    }

    /**
     * Posted to the main thread. TurboAgent reads the OAID from HuoApplication on demand, and
     * turboEnabled turns true only after init.
     */
    public void initTurbo(final Activity activity, final String appId, final String appName, final String appChannel) {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                TurboConfig config = TurboConfig.TurboConfigBuilder.create(activity)
                        .setAppId(appId)
                        .setAppName(appName)
                        .setAppChannel(appChannel)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                return HuoApplication.getOaid();
                            }
                        })
                        .setEnableDebug(true)
                        .build();
                TurboAgent.init(config);

                turboEnabled = true;
            }
        });
    }


    /**
     * Posts the launch of the reward-video activity, passing the video's extra string through the
     * intent.
     */
    public void openRewardVideo(final PangolinSDKVideo pangolinSDKVideo) {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CsjRewardVideoActivity.class);
                intent.putExtra("extra", pangolinSDKVideo.getExtra());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Dropped silently unless initAppLog has already run.
     */
    public void setHeaderInfo(HashMap<String, Object> info) {
        if (appLogEnabled)
            AppLog.setHeaderInfo(info);
    }

    public String getDdm() {
        return ddm;
    }

    public void queryPurchaseHistory(CustomPayParam customPayParam) {
        GoogleSdkManager.getInstance().queryPurchaseHistoryAsync(customPayParam);
    }

    public void setDdm(final String ddm) {
        this.ddm = ddm;
    }

    /**
     * Calls init and then start, and reads the UID only after start. The conversion callbacks only
     * log the attributes. The parameter is any Context despite its name.
     */
    public void initAppsFlyer(Context activity) {
        //初始化AppsFlyer
        Log.i("init appsflyer", "appsflyer");
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, activity);
        AppsFlyerLib.getInstance().start(activity);

        String appsFlyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        InnerSdkManager.getInstance().setTrackingId(appsFlyer_id);
    }


    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Queries the order from the server and reports the result through the payment listener. If
     * status and cpStatus are both "2", the first success text is reported. If only status is "2",
     * the second text is used. Any other status, or null data, reports an error with the caller's
     * msg. The context is cast to Activity and finished on every path, so callers must pass an
     * Activity.
     */
    public void checkPaySuccess(Context context, String orderId, float cost, String msg) {
        getInstance().queryOrder2(orderId, new BaseServerCallback<QueryOrder>() {

            @Override
            public void onSuccess(QueryOrder data, String resultMsg) {
                Log.d("zenrotor2", "===============查询支付结果===data=" + data + "==msg==" + resultMsg);
                if (data != null) {
                    if ("2".equals(data.getStatus())) {
                        if ("2".equals(data.getCpStatus())) {
                            InnerSdkManager.getInstance().notifyPaySuccess("支付成功", cost, data, orderId);
                        } else {
                            InnerSdkManager.getInstance().notifyPaySuccess("支付成功，等待处理", cost, data, orderId);
                        }
                    } else {
                        InnerSdkManager.getInstance().notifyPayError(-1, msg, cost);
                    }
                } else {
                    InnerSdkManager.getInstance().notifyPayError(-1, msg, cost);
                }
                ((Activity) context).finish();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                InnerSdkManager.getInstance().notifyPayError(-1, errorMsg, cost);
                ((Activity) context).finish();
            }
        });
    }

    public void setLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(OnLogoutListener listener) {
        this.logoutListener = listener;
    }

    /**
     * Stores the listener before posting, so any notifyPay call made after this point reaches it.
     * The purchase itself goes through GoogleSdkManager.openPay on the main thread.
     */
    public void openPayment(final CustomPayParam param, final OnPaymentListener listener) {


        this.paymentListener = listener;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("getSkuList", param.getProduct_id());
                GoogleSdkManager.getInstance().openPay(param);
            }
        });
    }

    /**
     * Flow: 300 ms debounce, JSON parse, checkPayParams (which also fills defaults), checkInited,
     * server preorder, then payPage. Malformed JSON leaves payParam null, and checkPayParams then
     * rejects it.
     */
    public void pay(Activity activity, String json) {
        long current = System.currentTimeMillis();
        // For example, a call 200 ms after the last one is rejected and also resets the timestamp,
        // so rapid taps keep being refused.
        if (current - lastPayClickTime <= 300) {
            lastPayClickTime = System.currentTimeMillis();
            Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }
        lastPayClickTime = System.currentTimeMillis();
        payInProgress = true;


        CustomPayParam payParam = null;
        Gson gson = new Gson();
        try {
            payParam = gson.fromJson(json, CustomPayParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A failure here reports a price of 0, because payParam may be null at this point.
        if (!checkPayParams(payParam)) {
            notifyPayError(-1, "参数错误：" + json, 0);

            return;
        }


        // Returns false until serverStartUp has set startUpDone.
        if (!this.checkInited(true)) {
            notifyPayError(-1, "支付调用失败", payParam.getProduct_price());
            return;
        }

        final Order order = new Order();
        order.setCp_order_id(payParam.getCp_order_id());
        order.setCurrency(payParam.getCurrency());
        order.setProduct_price(payParam.getProduct_price());
        order.setProduct_id(payParam.getProduct_id());
        order.setProduct_name(payParam.getProduct_name());
        order.setProduct_desc(payParam.getProduct_desc());
        order.setExt(payParam.getExt());

        EventTracker.getInstance().start(EventTracker.EVENT_PAY, json);

        // The preorder reply's order_id and pay_token feed payPage. On error the listener gets the
        // server code and the product price.
        NetworkApi.getInstance().preorder(order, payParam.getRole()).enqueue(new BaseServerCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data, String msg) {

                payPage(data.getOrder_id(), data.getPay_token(), order.getProduct_price());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.e("preorder fail code=" + errorCode + " msg=" + errorMsg);
                notifyPayError(errorCode, errorMsg, order.getProduct_price());
            }
        });
    }

    /**
     * Fetches the coupon list and opens the pay screen once for each entry whose id equals cp_id,
     * with that coupon's title and price. If none match, nothing opens and the payment listener is
     * not called.
     */
    private void showCoupon(final int cp_id, final PayPageResultBean payPageBean) {
        NetworkApi.getInstance().queryJuanDetails().enqueue(new BaseServerCallback<JuanList>() {
            @Override
            public void onSuccess(JuanList data, String msg) {

                for (JuanDetails coupon : data.getList()) {
                    if (cp_id == coupon.getId()) {
                        startPayActivity(activity, payPageBean.getProduct_name(), payPageBean, coupon.getTitle(), coupon.getPrice(), cp_id);

                    }
                }
            }
        });
    }

    /**
     * A cp_id of 0 means no coupon: the pay screen opens with title "sdk", price 0 and coupon id
     * 0. Any other value goes through showCoupon first.
     */
    private void payPage(String orderId, String payToken, final float product_price) {
        NetworkApi.getInstance().payPage(orderId, payToken).enqueue(new BaseServerCallback<PayPageResultBean>() {
            @Override
            public void onSuccess(PayPageResultBean data, String msg) {
                int cp_id = data.getCp_id();
                if (cp_id != 0) {
                    // 展示优惠券
                    showCoupon(cp_id, data);
                } else {
                    // 跳转支付
                    startPayActivity(activity, data.getProduct_name(), data, "sdk", 0, 0);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.e("preorder fail code=" + errorCode + " msg=" + errorMsg);
                notifyPayError(errorCode, errorMsg, product_price);
            }


        });
    }

    /**
     * Skipped when the host activity was itself started with the pay action, which avoids stacking
     * a second pay screen.
     */
    private void startPayActivity(Context context, String product_name, PayPageResultBean payPageBean, String title, float price, int coupon_id) {
        Intent intent = new Intent(context, MasterActivity.class);
        intent.putExtra("data", payPageBean);
        intent.putExtra("product_name", product_name);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        intent.putExtra("cp_id", coupon_id);
        intent.setAction("com.xdw.hs.pay");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.activity.getIntent() != null && "com.xdw.hs.pay".equals(this.activity.getIntent().getAction())) {
            return;
        }
        context.startActivity(intent);
    }


    /**
     * Opens the login event before sending the request. The caller's callback receives the server
     * reply.
     */
    public void loginWithMem(Mem mem, BaseServerCallback callback) {
        EventTracker.getInstance().start(EventTracker.EVENT_LOGIN, null);
        NetworkApi.getInstance().login(mem).enqueue(callback);
    }

    public void queryOrder2(String orderId, BaseServerCallback<QueryOrder> callback) {
        NetworkApi.getInstance().queryOrder(orderId).enqueue(callback);
    }

    /**
     * Checks run in this order: network, login state, null params, order id, then zero price. A
     * negative price passes. It then requires product id and name, and fills defaults: currency
     * CNY, description equal to the name, and ext " ".
     */
    private boolean checkPayParams(CustomPayParam payParams) {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this.activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!LoginState.isLoggedIn()) {
            Toast.makeText(this.activity, "请先登录！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (payParams == null) {
            Toast.makeText(this.activity, "参数错误！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (payParams.getCp_order_id() == null) {
            Toast.makeText(this.activity, "订单号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (payParams.getProduct_price() == 0) {
            Toast.makeText(this.activity, "商品价格不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        float price = payParams.getProduct_price();

        float ch = price * 100;
        if (ch - (int) ch > 0) {
            LogUtils.d("checkPayParams", "价格不合理，多于两位小数,已经去掉");
            payParams.setProduct_price(price);
        }
        if (payParams.getProduct_id() == null) {
            Toast.makeText(this.activity, "商品id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (payParams.getProduct_name() == null) {
            Toast.makeText(this.activity, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(payParams.getCurrency())) {
            payParams.setCurrency("CNY");
        }
        if (TextUtils.isEmpty(payParams.getProduct_desc())) {
            payParams.setProduct_desc(payParams.getProduct_name());
        }
        if (payParams.getExt() == null) {
            payParams.setExt(" ");
        }
        return true;
    }

    /**
     * Rejects a null role or any null server or role field. A level below 0 is rejected, while 0
     * passes.
     */
    private boolean checkRoleInfo(RoleInfo role) {
        if (role == null) {
            Toast.makeText(this.activity, "角色信息不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getServer_id() == null) {
            Toast.makeText(this.activity, "游戏服务器id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getServer_name() == null) {
            Toast.makeText(this.activity, "游戏服务器名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getRole_id() == null) {
            Toast.makeText(this.activity, "玩家角色id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getRole_name() == null) {
            Toast.makeText(this.activity, "玩家角色名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getRole_level() < 0) {
            Toast.makeText(this.activity, "玩家角色等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 提交游戏角色信息
     *
     * @param role     角色相关信息
     */
    public void submitRoleInfo(final RoleInfo role, final SubmitRoleInfoCallBack listener) {
        // The listener is kept for notifySubmitSuccess and notifySubmitFail. The role is
        // serialized on the main thread, with ddm attached when it is known, and upRoleInfo parses
        // it back.
        this.submitRoleListener = listener;

        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (getDdm() != null) {
                    role.setDdm(getDdm());
                    InnerSdkManager.this.upRoleInfo(gson.toJson(role));
                } else {
                    InnerSdkManager.this.upRoleInfo(gson.toJson(role));
                }
            }
        });

    }

    /**
     * Posts the callback. If no listener was given, nothing happens.
     */
    public void notifySubmitSuccess() {
        if (this.submitRoleListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    submitRoleListener.submitSuccess();
                }
            });
        }
    }

    public void notifySubmitFail(final String msg) {
        if (this.submitRoleListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    submitRoleListener.submitFail(msg);
                }
            });
        }
    }

    /**
     * startTime is set here and upRoleInfo measures online time from it. Clearing initInProgress
     * lets initSdk run again. initListener must be non-null.
     */
    public void notifyInitSuccess(final String errCode, final String errMsg) {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                initInProgress = false;
                initSucceeded = true;
                initListener.initSuccess(errCode, errMsg);
            }
        });
    }

    /**
     * Clears both flags, so openMasterPage keeps refusing and initSdk may be called again.
     */
    public void notifyInitError(final String errCode, final String errMsg) {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                initInProgress = false;
                initSucceeded = false;
                initListener.initError(errCode, errMsg);
            }
        });
    }

    /**
     * 通知登录成功
     *
     * @param loginBack 登录结果
     */
    public void notifyLoginSuccess(final LogincallBack loginBack) {
        // loggingIn is cleared right away, and the rest runs on the main thread. The user is
        // registered with AppLog and TurboAgent when they are enabled, SdkState is marked logged
        // in, data keyed by channelUserId is copied to the new mem_id, and then loginListener is
        // called, so it must have been set.
        loggingIn = false;
        InnerSdkManager.this.runMainThread(new Runnable() {
            @Override
            public void run() {
                if (appLogEnabled) {
                    AppLog.setUserUniqueID(loginBack.mem_id);
                    GameReportHelper.onEventRegister("andsdk", true);
                }

                if (turboEnabled) {
                    TurboAgent.onRegister();
                }
                SdkState.loggedIn = true;

                FirebaseManger.getInstance().addLoginEvent("huosu");
                HttpClientUtils.getInstance().copyRegData(InnerSdkManager.this.channelUserId, loginBack.mem_id);
                HttpClientUtils.getInstance().copyLoginData(getChannelUserId(), loginBack.mem_id);
                    InnerSdkManager.this.loginListener.loginSuccess(loginBack);

            }
        });
    }

    /**
     * Ends the login event as failed before posting. When hasSdkInit is true, the login screen
     * reopens with the logout flag and the toolbar is dropped.
     */
    public void notifyLoginError(final boolean hasSdkInit, final int code, final String msg) {
        SdkState.loginPending = false;
        EventTracker.getInstance().finish(EventTracker.EVENT_LOGIN, false, "code=" + code + "msg=" + msg);
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.loginListener.loginError(new LoginErrorMsg(code, msg));

                if(hasSdkInit){
                    Intent intent = new Intent(InnerSdkManager.this.activity, MasterActivity.class);
                    intent.setAction("com.xdw.hs.login");
                    intent.putExtra("com.xdw.hs.logout", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InnerSdkManager.this.activity.startActivity(intent);
                    InnerSdkManager.this.releaseToolBar();
                }
            }
        });
    }

    public void onSdkReady() {

    }

    /**
     * Same as loginWithMem, but for an SMS-code login.
     */
    public void loginWithSms(Sms sms, BaseServerCallback callback) {
        EventTracker.getInstance().start(EventTracker.EVENT_LOGIN, null);
        NetworkApi.getInstance().loginm(sms).enqueue(callback);
    }

    public void showDialog(Activity activity, String msg, OnDialogListener dialogListener) {
        DialogHelper.show(activity, msg, dialogListener);
    }

    /**
     * Type 3 is handled locally: login state is cleared and success is reported without a server
     * call. Any other type asks the server first, and on success clears login state, toolbar and
     * trackingCode before reporting. The type is passed through to the logout listener, and type 2
     * also reopens the login screen in notifyLogoutSuccess.
     */
    public void logout2(final int type) {
        onUserLogout();
        if (type == 3) {
            LoginState.clear();
            notifyLogoutSuccess(type, "200", "退出成功");
        } else {
            NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
                @Override
                public void onSuccess(Notice data, String msg) {
                    LoginState.clear();
                    releaseToolBar();
                    getInstance().setTrackingCode("");

                    notifyLogoutSuccess(type, "200", "退出成功");
                    EventTracker.getInstance().finish(EventTracker.EVENT_LOGOUT, true, null);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    notifyLogoutError(type, "200", errorMsg);
                    EventTracker.getInstance().finish(EventTracker.EVENT_LOGOUT, false, "code=" + errorCode + "_msg=" + errorMsg);
                }
            });
        }
    }

    /**
     * currentUser must be set. The LogincallBack is built from mem_id, uid and cp_user_token plus
     * ddm. Auth fields are copied only when auth_info exists, and isAuthentication is true only
     * for status 2. The login event is closed with JSON of mem_id and user_token, and the caller's
     * callback is handed to EventTracker. The delayed runnable only logs.
     */
    private void afterLogin(final BaseServerCallback callback) {
        LogincallBack loginBack = new LogincallBack(currentUser.mem_id, currentUser.uid, currentUser.cp_user_token);
        loginBack.ddm = InnerSdkManager.getInstance().getDdm();

        memberId = currentUser.mem_id;
        InnerAuthInfo authInfo = currentUser.auth_info;
        //收到服务器返回的实名信息
        if (authInfo != null) {
            loginBack.authInfo.isAuthentication = authInfo.getStatus() == 2;
            loginBack.authInfo.realname = currentUser.auth_info.getRealName();
            loginBack.authInfo.idNumber = currentUser.auth_info.getId_card();
            loginBack.authInfo.birthday = currentUser.auth_info.getBirthday();
        }
        notifyLoginSuccess(loginBack);

        EventTracker.getInstance().finishWithCallback(EventTracker.EVENT_LOGIN, true, new Gson().toJson(new Mem(currentUser.mem_id, currentUser.user_token)), callback);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");
            }
        }, 500);
    }

    /**
     * 登录成功，保存账号并在需要时弹出实名界面
     */
    public void onLoginSuccess(String oldUsername, String oldPassword, final String fastLoginToken,final User user, final BaseServerCallback callback) {
        // currentUser is stored first because handleAuth and afterLogin read it. The token goes
        // both to LoginState and SdkGlobals.
        this.currentUser = user;
        LoginState.setUserToken(user.user_token);
        SdkGlobals.userToken = user.user_token;
        //存sp
        if (!TextUtils.isEmpty(oldUsername)) {
            if (!AccountStore.getInstance(Utils.getApp()).contains(oldUsername)) {
                AccountStore.getInstance(Utils.getApp()).save(oldUsername, oldPassword, fastLoginToken);
            } else {
                AccountStore.getInstance(Utils.getApp()).remove(oldUsername);
                AccountStore.getInstance(Utils.getApp()).save(oldUsername, oldPassword, fastLoginToken);
            }
        }

        // Set even when the username is empty, so notifyLoginSuccess then copies data under that
        // empty value.
        setChannelUserId(oldUsername);
        setFloatInfo(user.float_point);
        setNotice(user.notice);
        handleAuth(callback);

    }

    /**
     * 切换到所选账号，并在需要时弹出实名界面
     */
    public void selectAccountLogin(String mem_id, String user_token, BaseServerCallback callback) {
        // Requires an earlier login, since currentUser is read here. Only mem_id and user_token
        // change, so handleAuth still decides with the previous user's auth_info and url.
        LogUtils.d("selectAccountLogin_before_mem_id", this.currentUser.mem_id);
        LogUtils.d("selectAccountLogin_before_user_token", this.currentUser.user_token);
        this.currentUser.mem_id = mem_id;
        this.currentUser.user_token = user_token;
        LogUtils.d("selectAccountLogin_after_mem_id", mem_id);
        LogUtils.d("selectAccountLogin_after_user_token", this.currentUser.user_token);
        LoginState.setUserToken(this.currentUser.user_token);
        SdkGlobals.userToken = this.currentUser.user_token;
        handleAuth(callback);

    }

    /**
     * afterLogin runs directly when there is no auth_info, no URL, or auth status 2. Otherwise the
     * web page opens, and callback.onSuccess(null, null) fires at once without notifying the login
     * listener. That listener is called only later, when submitAuthInfo calls afterLogin.
     */
    private void handleAuth(BaseServerCallback callback) {
        if (currentUser.auth_info == null || TextUtils.isEmpty(currentUser.url) || currentUser.auth_info.getStatus() == 2) {
            // 不需要验证
            afterLogin(callback);
        } else {
            // 需要实名，这里触发webview
            String url = currentUser.url;
            Intent intent = new Intent(this.activity, FloatMenuWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("forbid_back_close", true);
            activity.startActivity(intent);
            callback.onSuccess(null, null);
        }
    }

    /**
     * Replaces the auth data gathered by the web page and finishes the login that handleAuth held
     * back.
     */
    public void submitAuthInfo(InnerAuthInfo authInfo, BaseServerCallback callback) {
        currentUser.auth_info = authInfo;
        afterLogin(callback);
    }

    /**
     * Builds a fresh User from the token, using the token's user id as both mem_id and uid. It
     * calls loginListener directly on the calling thread, so LoginState, notifyLoginSuccess and
     * the login event are all skipped.
     */
    public void loginWithFacebook(AccessToken token, BaseServerCallback callback) {
        this.currentUser = new User();
        this.currentUser.cp_user_token = token.getToken();
        this.currentUser.uid = token.getUserId();
        this.currentUser.mem_id = token.getUserId();
        LogincallBack loginBack = new LogincallBack(currentUser.mem_id, currentUser.uid, currentUser.cp_user_token);

        loginBack.ddm = InnerSdkManager.getInstance().getDdm();
        FirebaseManger.getInstance().addLoginEvent("facebook");

        this.loginListener.loginSuccess(loginBack);
    }

    public String getTrackingId() {

        return trackingId;
    }


    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String msg) {
        this.updateDesc = msg;
    }

    /**
     * 上报角色信息
     */
    public void upRoleInfo(String role) {
        // Returns quietly until start-up is done, and throws if initSdk never ran.
        if (!this.checkInited(true))
            return;
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this.activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();
        RoleInfo roleInfo = null;
        try {
            roleInfo = gson.fromJson(role, RoleInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Online time is now minus startTime. For example, with init at 1,000,000 ms and a report
        // at 1,600,000 ms, the value is 600,000 ms.
        roleInfo.setOnlineTime(System.currentTimeMillis() - this.startTime);
        // The latest role JSON is stored globally before the upload, whatever the upload's result.
        SdkGlobals.roleInfoJson = gson.toJson(roleInfo);
        final RoleInfo roleInfo2 = roleInfo;
        NetworkApi.getInstance().upRole(roleInfo2).enqueue(new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                notifySubmitSuccess();
                if (turboEnabled) {
                    // Event 2 is sent to TurboAgent with the role name and event 3 with the level.
                    // Other values are not sent.
                    if (roleInfo2.getEvent() == 2) {
                        //创建角色
                        TurboAgent.onGameCreateRole(roleInfo2.getRole_name());
                    } else if (roleInfo2.getEvent() == 3) {
                        //角色升级
                        TurboAgent.onGameUpgradeRole(roleInfo2.getRole_level());

                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                notifySubmitFail(msg);

            }
        });
    }

    /**
     * Sends the report and ignores both outcomes.
     */
    public void ttReport(String productId, String productName, String quantity, float tokens) {
        NetworkApi.getInstance().ttReport(productId, productName, quantity, tokens).enqueue(new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
            }
        });
    }


    public void sendSms(Sms sms, BaseServerCallback callback) {
        NetworkApi.getInstance().send(sms).enqueue(callback);
    }


    public void reGoneUser(BaseServerCallback<User> callback) {
        NetworkApi.getInstance().reGone().enqueue(callback);
    }


    /**
     * Without a logout listener, nothing here runs: the toolbar stays, ddm is kept and the AppLog
     * user id is not cleared. With type 2, the login screen also reopens with the logout flag.
     */
    public void notifyLogoutSuccess(final int type, final String code, final String msg) {
        if (this.logoutListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    releaseToolBar();
                    ddm = null;
                    AppLog.setUserUniqueID(null);
                    logoutListener.logoutSuccess(type, code, msg);
                    if (type == 2) {
                        Intent intent = new Intent(activity, MasterActivity.class);
                        intent.setAction("com.xdw.hs.login");
                        intent.putExtra("com.xdw.hs.logout", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        releaseToolBar();
                    }
                }
            });
        }
    }

    /**
     * Only drops the toolbar and forwards the error. Login state is left as it was.
     */
    public void notifyLogoutError(final int type, final String code, final String msg) {
        if (this.logoutListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    releaseToolBar();
                    logoutListener.logoutError(type, code, msg);
                }
            });
        }
    }

    /**
     * Three independent posts. The AppLog branch only logs the order details. TurboAgent receives
     * the cost cut to an int, so 6.99 becomes 6. The listener receives the code text and the cost.
     */
    public void notifyPaySuccess(final String code, final float cost, final QueryOrder queryOrder, final String orderId) {

        if (this.appLogEnabled) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    String itemName = queryOrder.getProductName();
                    String itemId = queryOrder.getProductId();
                    String currencyType = queryOrder.getPayway();
                    float productPrice = queryOrder.getRealAmount();

                    Log.d("paymentSuccess", "paymentSuccess=" + currentUser.mem_id + "+" + orderId + "=" + itemName + "-" + currencyType + "-" + itemId + "-" + currencyType + "-" + (int) productPrice);
                }
            });
        }
        if (this.turboEnabled) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    TurboAgent.onPay((int)cost);
                }
            });
        }
        if (this.paymentListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentSuccess(new PaymentCallbackInfo(code, cost));
                }
            });
        }
    }

    /**
     * If no payment listener is set, the error is dropped.
     */
    public void notifyPayError(final int code, final String msg, final float cost) {
        if (this.paymentListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentError(new PaymentErrorMsg(code, msg, cost));
                }
            });
        }
    }


    /**
     * unionId is the current user's uuid, as passed by refreshTips.
     */
    private void getUnreadMessages(String unionId, BaseServerCallback callback) {
        NetworkApi.getInstance().get_unread(unionId).enqueue(callback);
    }

    private void getUncoupon(String unionId, BaseServerCallback callback) {
        NetworkApi.getInstance().get_uncoupon(unionId).enqueue(callback);
    }


    /**
     * The installer reads the APK through a content URI with read permission granted. Only the
     * setDataAndType call fixes the final data and type, because setType and setData each clear
     * the other. Any failure, such as a missing file or provider path, is caught and only printed.
     */
    public static void installApk(Context context) {
        try {
            File app = new File(context.getCacheDir(), UPDATE_APK_PATH);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", app);
            intent.setData(uri);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int totalDownloadSize = 0; //总下载大小


    private int retryCount = 0;

    /**
     * @param url 下载地址
     */
    public void downloadApk(String url) {
        // Runs on a new thread, with 5-second connect and read timeouts. Progress and the result
        // reach the UI only through mainHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL realUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int resCode = conn.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        // -1 when the server sends no length. This affects the percentage below.
                        int length = conn.getContentLength();
                        InputStream is = conn.getInputStream();
                        FileOutputStream os;

                        File file = new File(activity.getCacheDir(), UPDATE_DIR);
                        if (!file.exists()) {   //文件目录不存在时要先创建
                            // A single mkdir is enough, because the cache dir itself already
                            // exists.
                            file.mkdir();
                        }
                        File apkFile = new File(activity.getCacheDir(), UPDATE_APK_PATH);
                        // Overwrites any APK left from an earlier download.
                        os = new FileOutputStream(apkFile);

                        int count = 0;
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int readSize = is.read(buffer);
                            // read returns -1 at end of stream, and 0 only for an empty buffer, so
                            // this check ends the loop at completion.
                            if (readSize <= 0) {
                                //下载完成
                                mainHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                                break;
                            }
                            count += readSize;
                            // The float cast avoids integer division, which would give 0 until the
                            // end. For example, count 1,024,000 of length 2,048,000 gives 50.
                            downloadProgress = (int) (((float) count / length) * 100);

                            mainHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

                            os.write(buffer, 0, readSize);
                        }
                        os.close();
                        is.close();
                    } else {
                        mainHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    mainHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Set by serverStartUp and cleared by StartUpCallback on native failure. checkInited(true)
     * returns this value.
     */
    boolean startUpDone = false;

    /**
     * Opens the init event, then hands reInit to StartUpCallback so the follow-up server call
     * knows whether this is the second pass.
     */
    private void initSdkNative(final boolean reInit) {
        EventTracker.getInstance().start(EventTracker.EVENT_INIT, null);
        SdkNativeApi.startUp(activity.getApplicationContext(), 2, reInit, new StartUpCallback(this,reInit));
    }

    void serverStartUp(final boolean reInit) {
        // The app id comes from the native layer, so native start-up must have succeeded first.
        int app_id = SdkNative.getAppId(this.activity);
        NetworkApi.getInstance().startUp(app_id).enqueue(new BaseServerCallback<ZenroTorStartUp>() {

            @Override
            public void onSuccess(ZenroTorStartUp data, String msg) {
                // A successful reply with no body is treated as an init failure.
                if (data == null) {
                    notifyInitError("-1", "初始化失败");
                    return;
                }

                InnerSdkManager.heartbeatTime = data.getHb_time();
                SdkGlobals.userToken = data.getUser_token();
                SdkGlobals.oauthList = data.getOauth_list();

                UpInfo upInfo = data.getUp_info();
                // Toggle 2 on the first pass clears the native config and runs native start-up
                // again with reInit true. That second pass cannot re-trigger this step. This pass
                // still continues below and reports success.
                if (2 == data.getToggle() && !reInit) {
                    SdkNative.clearConfig(activity);
                    initSdkNative(true);
                }
                // The dialog appears only for update status 1 with a non-empty URL. Pending error
                // logs are uploaded only when there is no update.
                if (upInfo != null && 1 == upInfo.getUp_status()) {

                    if (!TextUtils.isEmpty(upInfo.getUrl())) {
                        final String  message = upInfo.getContent();
                        InnerSdkManager.getInstance().setUpdateDesc(message);
                        Message msg1 = mainHandler.obtainMessage();
                        msg1.what = MSG_SHOW_UPDATE_DIALOG;
                        msg1.obj = upInfo.getUrl();
                        mainHandler.sendMessage(msg1);
                    }
                } else {
                    boolean uploadErrorLog = ErrorLogStore.getInstance().hasPending();
                    // The pending flag is reset before the upload starts, so a failed upload is
                    // not retried on the next start unless something marks it pending again.
                    ErrorLogStore.getInstance().resetPending();
                    if (uploadErrorLog) {
                        //上报错误日志
                        uploadErrorLogs();
                    }


                }
                // 有更新时更新对话框挡住游戏；下载失败则本次继续游戏
                startUpDone = true;
                notifyInitSuccess("200", "初始化成功！");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The numeric code is passed on as a string to match the init listener's
                // signature.
                notifyInitError(errorCode + "", errorMsg);

            }
        });
    }

    private static boolean debugEnabled;

    /**
     * 检测是否初始化
     */
    private boolean checkInited(boolean showTip) {
        // Throws if initSdk never stored an activity. With showTip false it always returns true;
        // with showTip true it returns startUpDone. Every call site in this class passes true.
        if (this.activity != null) {
            return !showTip || this.startUpDone;
        } else {
            throw new RuntimeException("请在调用initSdk方法后调用此方法！");
        }
    }

    /**
     * A second main-looper handler used only by postUiTask, so recycle's clearing of mainHandler
     * does not remove tasks posted here.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public void postUiTask(Runnable runnable) {
        uiHandler.post(runnable);
    }

    // 单例
    public static class InstanceHolder {
        public static final InnerSdkManager INSTANCE = new InnerSdkManager();
    }

    /**
     * 是否初始化成功
     */
    private boolean initSucceeded = false;

    public boolean sdkStarted = false;
    /**
     * Stays 0 until notifyInitSuccess's posted runnable runs.
     */
    private long startTime = 0L;
}
