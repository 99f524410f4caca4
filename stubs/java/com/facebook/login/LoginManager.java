/*
 * Stand-in for the Facebook SDK's LoginManager: opens FacebookActivity for a result and turns that
 * result into the registered callback's onSuccess / onCancel / onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Utility;

import java.util.Collection;
import java.util.Date;

public class LoginManager {

    /** 登录界面的请求码（0xface） */
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** 令牌有效期：60天 */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();
    private String applicationId;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The permissions are ignored here; the Facebook SDK asks the user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        applicationId = Utility.getMetadataApplicationId(activity);
        Intent intent = new Intent(activity, FacebookActivity.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_OK && token != null) {
                    String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
                    // The expiry is fixed at sixty days from now here, whereas the Facebook SDK
                    // takes it from the login response.
                    AccessToken accessToken = new AccessToken(token, applicationId, userId,
                            new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                    AccessToken.setCurrentAccessToken(accessToken);
                    Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(FacebookActivity.EXTRA_NAME)));
                    callback.onSuccess(new LoginResult(accessToken));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook login failed, resultCode=" + resultCode));
                }
                return true;
            }
        });
    }
}
