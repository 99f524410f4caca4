/*
 * Retrofit callback base that routes every outcome to exactly one of onSuccess or onError. When
 * enabled, the error text is shown as a toast first. Subclasses must implement onSuccess and may
 * override onError, which does nothing by default.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the Result envelope. Code 200 goes to onSuccess; any other server code, a missing body, a
 * transport failure or a non-2xx status goes to onError.
 */
public abstract class BaseServerCallback<T> implements Callback<Result<T>> {

    private static final int SUCCESS_CODE = 200;
    private static final int INNER_ERROR = -1;

    private static final int TOKEN_ERROR = 1002;

    private int TYPE_NORMAL_LOGOUT = 1;
    private int TYPE_SWITCH_ACCOUNT = 2;
    private int TYPE_TOKEN_INVALID = 3;

    /**
     * Stays false unless the boolean constructor is given true.
     */
    private boolean showToast = false;

    public BaseServerCallback() {
    }

    public BaseServerCallback(boolean show) {
        this.showToast = show;
    }

    /**
     * 统一处理错误：需要时先用toast显示msg，再回调onError
     * @param errCode
     * @param msg
     */
    private void dispatchError(int errCode, String msg) {
        if (showToast) ToastUtils.showLong(msg);
        onError(errCode, msg);
    }

    /**
     * Transport failures always report INNER_ERROR (-1): an IOException gets the network message,
     * and anything else gets the server-busy message.
     */
    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        t.printStackTrace();
        if (t instanceof IOException) {
            dispatchError(INNER_ERROR, "网络不给力哦，请检查网络设置");
        } else {
            dispatchError(INNER_ERROR, "服务器忙，请稍后重试");
        }
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        if (response.isSuccessful()) {
            Result<T> result = response.body();
            // A 2xx response with no body is reported as a parse error.
            if (result != null) {
                // An exception thrown by onSuccess itself is also caught here, so the subclass
                // then gets an INNER_ERROR callback after onSuccess has partly run.
                try {
                    int code = result.code;

                    if (code == SUCCESS_CODE) {
                        onSuccess(result.data, result.msg);
                    } else {
                        // The server's own code is passed through; for example, a body with code
                        // 1002 gives onError(1002, result.msg).
                        dispatchError(code, result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("onResponse222",result.code+":"+result.msg);
                    dispatchError(INNER_ERROR, "格式解析出错，请稍后重试");
                }
            } else {
                dispatchError(INNER_ERROR, "格式解析出错，请稍后重试");
            }
        } else {
            // For a non-2xx status the HTTP code itself becomes errCode; for example, a 500 gives
            // onError(500, ...).
            dispatchError(response.code(), "服务器返回出错！");
        }
    }

    protected void onError(int errCode, String msg){}

    public abstract void onSuccess(T result, String msg);
}
