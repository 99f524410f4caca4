/*
 * Plain user record with public mutable fields. It holds login credentials, several ids and
 * tokens, and nested auth, float-button and notice objects.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 登录（及按 uid 查询）返回的用户
 */
public class User {
    public String username;
    public String password;
    public String fast_login_token;
    public String mem_id;
    public String uid;
    public String uuid;
    public String user_token;
    public String cp_user_token;
    /** 需要实名时的实名页地址 */
    public String url;
    public InnerAuthInfo auth_info;
    public FloatInfo float_point;
    public Notice notice;
}
