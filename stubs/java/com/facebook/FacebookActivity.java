/*
 * Stand-in for the Facebook SDK's FacebookActivity (the login screen): a plain activity. Whoever
 * answers it sets RESULT_OK with the extras below, or RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    /** 登录结果：访问令牌 */
    public static final String EXTRA_TOKEN = "com.facebook.token";
    /** 登录结果：用户id */
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    /** 登录结果：用户名 */
    public static final String EXTRA_NAME = "com.facebook.name";
}
