/*
 * Error-log upload callback that only logs failures with their code and message. Any other
 * handling is left to subclasses.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

/**
 * 错误日志上报的回调：失败只记日志，日志留到下次再报。
 */
public abstract class LogServerCallback extends BaseServerCallback<Object> {

    @Override
    protected void onError(int errCode, String msg) {
        Log.e("LogServerCallback", "upload error log fail code=" + errCode + " msg=" + msg);
    }
}
