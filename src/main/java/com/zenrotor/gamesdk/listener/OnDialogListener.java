/*
 * Receives the user's confirm or cancel choice from a dialog such as the exit dialog.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 对话框的确认 / 取消
 */
public interface OnDialogListener {
    void onConfirm();

    void onCancel();
}
