/* Stand-in for Google Play Games' GamesClient: records the view that popups attach to. */
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {

    private final String accountId;
    private View popupView;

    GamesClient(String accountId) {
        this.accountId = accountId;
    }

    public Task<Void> setViewForPopups(View view) {
        this.popupView = view;
        Log.i("GamesClient", "setViewForPopups account=" + accountId + " view=" + view);
        return new Task<>(null, null);
    }
}
