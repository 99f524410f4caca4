/*
 * Keeps at most one update dialog in static fields. showDialog replaces any earlier dialog,
 * setProgress drives its progress bar, and dismissDialog closes it and forgets both references.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.R;

/**
 * SDK 更新对话框：更新说明、更新按钮和下载进度条。
 */
public class DialogSDKUpdateUtil {

    public interface OnDownListener {
        void down();
    }

    private static AlertDialog dialog;
    private static ProgressBar progressBar;

    public static void showDialog(Activity activity, String msg, final OnDownListener listener) {
        dismissDialog();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_sdk_update, null);
        ((TextView) view.findViewById(R.id.tv_update_msg)).setText(msg);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_update);
        // The button disables itself on the first tap, so listener.down runs once per dialog.
        view.findViewById(R.id.btn_update).setOnClickListener(v -> {
            v.setEnabled(false);
            listener.down();
        });
        // The dialog is not cancelable, so back and outside taps cannot close it; only
        // dismissDialog does.
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
    }

    public static void setProgress(int progress) {
        // Does nothing when no dialog is showing, for example after dismissDialog.
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public static void dismissDialog() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
        progressBar = null;
    }
}
