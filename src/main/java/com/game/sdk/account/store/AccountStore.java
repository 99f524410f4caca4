/*
 * Persists saved accounts in a private SharedPreferences file. Each username is one string entry
 * holding a JSON object with the password and the fast-login token. getInstance lazily builds one
 * shared instance bound to the application context, so later calls ignore the context they pass.
 */
package com.game.sdk.account.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机保存的账号（SharedPreferences）：用户名 -> {password, fast_login_token}
 */
public class AccountStore {

    private static AccountStore instance;
    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("sdk_accounts", Context.MODE_PRIVATE);
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    public boolean contains(String username) {
        return prefs.contains(username);
    }

    public void save(String username, String password, String fastLoginToken) {
        JSONObject account = new JSONObject();
        try {
            account.put("password", password);
            account.put("fast_login_token", fastLoginToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes asynchronously. Saving an existing username again replaces its previous
        // JSON rather than adding a second entry.
        prefs.edit().putString(username, account.toString()).apply();
    }

    public void remove(String username) {
        prefs.edit().remove(username).apply();
    }
}
