/* Stand-in for Google sign-in's GoogleSignInClient: the sign-in screen's intent, and revoking access. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        intent.putExtra("requestEmail", options.requestEmail);
        return intent;
    }

    public Task<Void> revokeAccess() {
        Log.i("GoogleSignInClient", "revokeAccess");
        // Only logs here; the real client revokes the app's access.
        return new Task<>(null, null);
    }
}
