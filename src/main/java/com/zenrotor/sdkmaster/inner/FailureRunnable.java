/*
 * Deferred start-up failure report. run turns the integer code into a string, so -2 becomes "-2",
 * and passes it with the message to notifyInitError on the callback's manager.
 */
package com.zenrotor.sdkmaster.inner;

/**
 * SDK 启动失败：把错误作为初始化失败告诉游戏
 */
class FailureRunnable implements Runnable {
    final StartUpCallback callback;
    final int errorCode;
    final String errorMsg;

    FailureRunnable(StartUpCallback callback, int errorCode, String errorMsg) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        callback.manager.notifyInitError(String.valueOf(errorCode), errorMsg);
    }
}
