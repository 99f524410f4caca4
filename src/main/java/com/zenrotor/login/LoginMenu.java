/*
 * Login chooser overlay shared through a lazily created singleton. inflateMenu lays the view over
 * the activity's content and wires both buttons. A tap starts the chosen provider's login, removes
 * the overlay and finishes the activity that was passed in.
 */
package com.zenrotor.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.R;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.sdkpay.googlePay.GoogleSdkManager;

public class LoginMenu {

    private Activity activity;

    private View menuView;

    public void inflateMenu(final Activity context) {
        this.activity = context;
        // With a null root, the XML root's layout params are dropped; addContentView supplies full
        // width and wrapped height instead.
        menuView = LayoutInflater.from(activity).inflate(R.layout.login_menu, null);
        activity.addContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.OnClickListener click = v -> {
            // Any click that is not on the Facebook button starts Google login.
            if (v.getId() == R.id.btn_facebook_login) FacebookSdkManager.getInstance().login();
            else GoogleSdkManager.getInstance().openGoogleLogin();
            hide();
            context.finish();
        };
        menuView.findViewById(R.id.btn_facebook_login).setOnClickListener(click);
        menuView.findViewById(R.id.btn_google_login).setOnClickListener(click);
    }

    /**
     * Once menuView is null, repeated calls do nothing; otherwise the view must still be attached
     * to a parent.
     */
    public void hide() {
        if (menuView != null) ((ViewGroup) menuView.getParent()).removeView(menuView);
        menuView = null;
    }

    private static class LoginMenuHolder {
        private static LoginMenu instance = new LoginMenu();
    }

    public static LoginMenu getInstance() {
        return LoginMenuHolder.instance;
    }

}
