/*
 * Login result handed to the game. It holds the member id, the uid and a token for the game, plus
 * a channel tag and real-name details.
 */
package com.zenrotor.gamesdk.model;

/**
 * 登录成功时交给游戏的信息
 */
public class LogincallBack {
    public String mem_id;
    public String uid;
    public String cp_user_token;
    /** 渠道识别标签 */
    public String ddm;
    /**
     * Created with every instance, so it is non-null unless replaced. Its isAuthentication
     * defaults to false.
     */
    public AuthInfo authInfo = new AuthInfo();

    public LogincallBack(String mem_id, String uid, String cp_user_token) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.cp_user_token = cp_user_token;
    }

    /**
     * 实名信息
     */
    public static class AuthInfo {
        public boolean isAuthentication;
        public String realname;
        public String idNumber;
        public String birthday;
    }
}
