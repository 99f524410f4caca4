/*
 * Generic envelope that every NetworkApi call parses: an integer code, a message and a typed data
 * payload.
 */
package com.zenrotor.sdkmaster.https;

/**
 * 服务器应答信封：{"code":200,"msg":"..","data":..}
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
