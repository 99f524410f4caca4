/*
 * Bridge object that the WebView exposes to page scripts. Most methods take a JSON string from the
 * page, copy its fields into the game SDK's RoleInfo or CustomPayParam, and pass them to
 * MainActivity. The rest forward analytics events to the Facebook and Firebase managers.
 * loginRequested is shared with MainActivity.initSuccess, which reads it to decide whether to
 * reload the page once the SDK is ready. Malformed JSON or a missing key is logged, and that call
 * then does nothing further.
 */
package com.example.code_zhangshenzhi;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkpay.googlePay.FirebaseManger;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScript {

    private MainActivity activity;
    /**
     * Set when the page asks for login before the SDK is initialised, and cleared once a login
     * actually opens; read by MainActivity.initSuccess.
     */
    public boolean loginRequested;

    public void destroy(){
        activity = null;
    }


    public JavaScript(MainActivity activity) {
        this.activity = activity;
    }





    /**
     * 调用登录回调
     */
    @JavascriptInterface
    public void init() {
        // If the SDK has not finished init, loginRequested records the request.
        // MainActivity.initSuccess then reloads the page so it calls init again, and login opens then.
        if (activity.initOk){
            activity.openLogin();
            loginRequested =false;
        }else {
            loginRequested = true;

        }

    }


    /**
     * 拉起提交游戏数据
     */
    @JavascriptInterface
    public void submitGameData(String data) {
        // @JavascriptInterface methods run on the WebView's JavaScript thread, not the main
        // thread. The raw payload is logged as received.
        Log.i("MainActivity", data);
        // While the SDK is not initialised, role data is dropped rather than queued.
        if (activity.initOk) {
            try {
                RoleInfo roleInfo = new RoleInfo();
                // getString and getInt throw JSONException on any missing key, so one absent field
                // drops the whole upload. This payload uses the keys roleID and serverid, spelled
                // differently from the pay payload.
                JSONObject jsonObject = new JSONObject(data);
                roleInfo.setRole_id(jsonObject.getString("roleID"));
                roleInfo.setRole_name(jsonObject.getString("roleName"));
                roleInfo.setServer_name(jsonObject.getString("serverName"));
                roleInfo.setRole_level(jsonObject.getInt("roleLevel"));
                roleInfo.setServer_id(jsonObject.getString("serverid"));
                roleInfo.setEvent(jsonObject.getInt("event"));
                activity.uploadRoleInfo(roleInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 拉起支付
     *
     * @param payMessage
     */
    @JavascriptInterface
    public void pay(String payMessage) {

        Log.i("MainActivity", payMessage);
        // There is no initOk check on this path; the parsed parameters go straight to openPay.
        try {
            CustomPayParam param = new CustomPayParam();
            JSONObject jsonObject = new JSONObject(payMessage);
            param.setProduct_id(jsonObject.getString("productId"));
            param.setProduct_name(jsonObject.getString("productName"));
            param.setProduct_desc(jsonObject.getString("productDesc"));
            // The price is read as a double and narrowed to float, so 6.0 becomes 6.0f. The
            // currency is fixed to CNY whatever the page sends.
            param.setProduct_price((float) jsonObject.getDouble("price"));
            param.setCp_order_id(jsonObject.getString("orderID"));
            param.setExt(jsonObject.getString("extension"));
            param.setCurrency("CNY");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setServer_id(jsonObject.getString("serverId"));
            roleInfo.setServer_name(jsonObject.getString("serverName"));
            roleInfo.setRole_id(jsonObject.getString("roleId"));
            roleInfo.setRole_name(jsonObject.getString("roleName"));
            roleInfo.setRole_level(jsonObject.getInt("roleLevel"));
            roleInfo.setRole_vip(jsonObject.getInt("vip"));
            // Event is fixed at 5 for pay-related role data, the same value checkGooglePay sets.
            roleInfo.setEvent(5);
            param.setRole(roleInfo);
            activity.openPay(param);

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * 拉起登录
     */
    @JavascriptInterface
    public void login() {
        activity.openLogin();
    }


    /**
     * 谷歌支付
     *
     * @param data
     */
    @JavascriptInterface
    public void checkGooglePay(String data) {
        Log.i("MainActivity", "checkGooglePay  payData:" + data);
        try {
            // Only the currency and role fields are filled here; no product fields are set.
            CustomPayParam param = new CustomPayParam();
            JSONObject payData = new JSONObject(data);
            param.setCurrency("CNY");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setServer_id(payData.getString("serverId"));
            roleInfo.setServer_name(payData.getString("serverName"));
            roleInfo.setRole_id(payData.getString("roleId"));
            roleInfo.setRole_name(payData.getString("roleName"));
            roleInfo.setRole_level(payData.getInt("roleLevel"));
            roleInfo.setEvent(5);
            param.setRole(roleInfo);
            activity.checkGooglePay(param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 调用FB的自定义埋点方法
     */
    @JavascriptInterface
    public void logCompleteRegistrationEvent(String data) {
        Log.i("reportFacebookEvent", data);
        // The payload is passed on as received, without parsing.
        FacebookSdkManager.getInstance().logCompleteRegistrationEvent(data);
    }

    /**
     * 调用FB的自定义埋点方法完成新手引导
     *
     * @param data
     */
    @JavascriptInterface
    public void logCompleteTutorialEvent(String data) {
        Log.i("reportFacebookEvent1", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The role fields are copied into a new JSON object whose string form becomes the
            // event content. roleLevel is read with getString, which also accepts a numeric JSON
            // value and returns its text, so 12 becomes "12".
            boolean success = jsonObject.getBoolean("success");
            String roleID = jsonObject.getString("roleId");
            JSONObject jaContentData = new JSONObject();
            jaContentData.put("roleName", jsonObject.getString("roleName"));
            jaContentData.put("roleLevel", jsonObject.getString("roleLevel"));
            jaContentData.put("serverId", jsonObject.getString("serverId"));
            jaContentData.put("serverName", jsonObject.getString("serverName"));
            FacebookSdkManager.getInstance().logCompleteTutorialEvent(jaContentData.toString(), roleID, success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用FB的自定义埋点方法支付触发
     *
     * @param data
     */
    @JavascriptInterface
    public void logInitiateCheckoutEvent(String data) {
        Log.i("reportFacebookEvent2", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // This payload uses roleID and serverid, as in submitGameData, not the roleId and
            // serverId keys read by the tutorial event.
            String roleID = jsonObject.getString("roleID");

            JSONObject jaContentData = new JSONObject();
            jaContentData.put("roleName", jsonObject.getString("roleName"));
            jaContentData.put("roleLevel", jsonObject.getString("roleLevel"));
            jaContentData.put("serverId", jsonObject.getString("serverid"));
            jaContentData.put("serverName", jsonObject.getString("serverName"));
            jaContentData.put("productId", jsonObject.getString("productId"));

            // productId is used twice, inside the content JSON and as the content-type argument.
            // The quantity 1, the true flag and HKD are fixed values.
            String content_type = jsonObject.getString("productId");
            double money = jsonObject.getDouble("money");
            FacebookSdkManager.getInstance().logInitiateCheckoutEvent(jaContentData.toString(), roleID, "product", 1, true, "HKD", money, content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void levelUp(String level){
        try {

            // Long.parseLong throws NumberFormatException for null or non-integer text, so "12"
            // becomes 12L but "12.0" fails; the broad catch only logs it.
            FirebaseManger.getInstance().levelUpEvent(Long.parseLong(level));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void tutorialBegin(){
        // Page-triggered Firebase events that carry no payload.
        FirebaseManger.getInstance().tutorialBegin();
    }

    @JavascriptInterface
    public void tutorialComplete(){
        FirebaseManger.getInstance().tutorialComplete();
    }





}
