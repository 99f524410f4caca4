/*
 * Runs on the main thread after native start-up succeeds. With autoLogin it continues to
 * serverStartUp using the same reInit flag; otherwise it reports init success at once.
 */
package com.zenrotor.sdkmaster.inner;

class SuccessRunnable implements Runnable {
    final StartUpCallback callback;

    SuccessRunnable(StartUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.manager.autoLogin) {
            callback.manager.serverStartUp(callback.reInit);
        } else {
            callback.manager.notifyInitSuccess("200", "初始化成功！");
        }
    }
}
