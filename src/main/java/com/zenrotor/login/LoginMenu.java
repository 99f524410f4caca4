package com.zenrotor.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.R;

public class LoginMenu {

    private Activity activity;

    private View menuView;

    public void inflateMenu(final Activity context) {
        this.activity = context;
        // With a null root, the layout root's layout_ attributes are not applied.
        menuView = LayoutInflater.from(activity).inflate(R.layout.login_menu, null);
    }

    public void hide() {
    }

    /**
     * The holder class creates the instance lazily and once, on the first getInstance().
     */
    private static class LoginMenuHolder {
        private static LoginMenu instance = new LoginMenu();
    }

    public static LoginMenu getInstance() {
        return LoginMenuHolder.instance;
    }

}
