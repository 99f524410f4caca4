/*
 * Shows one confirm/cancel dialog at a time, tracked in a static field. show dismisses the
 * previous dialog through release before building the next.
 */
package sdk.core.ui.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.game.sdk.R;
import com.zenrotor.gamesdk.listener.OnDialogListener;

/**
 * 确认 / 取消对话框；同一时间只保留一个。
 */
public class DialogHelper {

    private static AlertDialog dialog;

    public static void show(Activity activity, String msg, final OnDialogListener listener) {
        release();
        // The dialog is not cancelable, so only its two buttons close it. Each button dismisses it
        // and reports the choice to the listener.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_confirm, (d, which) -> listener.onConfirm())
                .setNegativeButton(R.string.dialog_cancel, (d, which) -> listener.onCancel())
                .show();
    }

    public static void release() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
