/*
 * Login form bean. NetworkApi drops null fields, so the constructor used decides which pair of
 * fields is sent.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 账号登录的参数：用户名密码，或已登录用户的 mem_id 与 user_token
 */
public class Mem {
    public String username;
    public String password;
    public String mem_id;
    public String user_token;

    public Mem() {
    }

    public Mem(String mem_id, String user_token) {
        this.mem_id = mem_id;
        this.user_token = user_token;
    }
}
