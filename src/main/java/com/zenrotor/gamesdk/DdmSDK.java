/*
 * Singleton facade the game calls. Apart from the permission and orientation methods, each method
 * forwards to the matching method on InnerSdkManager's singleton. The activity stored by
 * checkPermission is used only by setScreenOrientation, so checkPermission has to run first.
 */
package com.zenrotor.gamesdk;

import android.Manifest;
import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

/**
 * 游戏调用 SDK 的入口，各方法交给 InnerSdkManager。
 */
public class DdmSDK {

    private static final DdmSDK INSTANCE = new DdmSDK();

    /**
     * Set only by checkPermission. Until then, setScreenOrientation throws NullPointerException.
     */
    private Activity activity;

    private DdmSDK() {
    }

    public static DdmSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 申请 SDK 需要的权限，结果回调到 activity（它须实现 PermissionUtils.FullCallback）
     */
    public void checkPermission(Activity activity) {
        this.activity = activity;
        // Requests the phone-state and storage permissions. The cast makes an activity that does
        // not implement PermissionUtils.FullCallback throw ClassCastException before any request
        // is made.
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback((PermissionUtils.FullCallback) activity)
                .request();
    }

    /**
     * 设置屏幕方向（Android 的 ActivityInfo.SCREEN_ORIENTATION_* 值）
     */
    public void setScreenOrientation(int orientation) {
        // Takes an ActivityInfo.SCREEN_ORIENTATION_* value and applies it to the stored activity
        // only.
        activity.setRequestedOrientation(orientation);
    }

    public void initSDK(Activity activity, OnInitSdkListener listener) {
        // Uses the activity passed here, independent of the one stored by checkPermission.
        InnerSdkManager.getInstance().initSdk(activity, listener);
    }

    public void addLoginListener(OnLoginListener listener) {
        InnerSdkManager.getInstance().setLoginListener(listener);
    }

    public void addLogoutListener(OnLogoutListener listener) {
        InnerSdkManager.getInstance().setLogoutListener(listener);
    }

    public void openLogin() {
        // Forwards to InnerSdkManager.openMasterPage.
        InnerSdkManager.getInstance().openMasterPage();
    }

    public void uploadRole(RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
        InnerSdkManager.getInstance().submitRoleInfo(roleInfo, callBack);
    }

    public void openPay(CustomPayParam param, OnPaymentListener listener) {
        InnerSdkManager.getInstance().openPayment(param, listener);
    }

    public void checkGooglePay(CustomPayParam param) {
        // Forwards the same payment parameters to queryPurchaseHistory.
        InnerSdkManager.getInstance().queryPurchaseHistory(param);
    }

    public void showExitDialog(Activity activity, String msg, OnDialogListener listener) {
        // The dialog uses the activity given here, not the stored one.
        InnerSdkManager.getInstance().showDialog(activity, msg, listener);
    }

    public void onResume() {
        InnerSdkManager.getInstance().onActivityResume();
    }

    public void onPause() {
        InnerSdkManager.getInstance().onActivityPause();
    }

    public void onDestroy() {
        // Forwards to InnerSdkManager.recycle.
        InnerSdkManager.getInstance().recycle();
    }
}
