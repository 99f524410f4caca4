/*
 * Stand-in for Google sign-in's SignInHubActivity (the sign-in screen): a plain activity. Whoever
 * answers it returns the account in the extras below; no id means no account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_ID = "com.google.android.gms.auth.id";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.display_name";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.email";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.id_token";
}
