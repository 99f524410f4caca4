/*
 * Receives the result of one native start-up, keeping the manager and reInit flag, and moves it to
 * the main thread through postUiTask. On failure it clears startUpDone before posting.
 */
package com.zenrotor.sdkmaster.inner;

import com.game.sdk.so.NativeStartUpListener;

class StartUpCallback implements NativeStartUpListener {
    final InnerSdkManager manager;
    final boolean reInit;

    StartUpCallback(InnerSdkManager manager, boolean reInit) {
        this.manager = manager;
        this.reInit = reInit;
    }

    @Override
    public void onStartUpSuccess() {
        this.manager.postUiTask(new SuccessRunnable(this));
    }

    @Override
    public void onStartUpFailure(int errorCode, String errorMsg) {
        this.manager.startUpDone = false;
        this.manager.postUiTask(new FailureRunnable(this, errorCode, errorMsg));
    }
}
