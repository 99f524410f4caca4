/*
 * IOException subclass with a fixed message, so code that handles IOException also handles the
 * no-network case.
 */
package com.zenrotor.sdkmaster.https;

import java.io.IOException;

/**
 * 无网络时由 HttpClientUtils 的拦截器抛出，按网络错误处理。
 */
public class NoNetworkException extends IOException {
    public NoNetworkException() {
        super("No network");
    }
}
