/*
 * Login failure passed to loginError, pairing an integer code with a message.
 */
package com.zenrotor.gamesdk.model;

/**
 * 登录失败信息
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
