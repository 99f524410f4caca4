/*
 * Request body for sending an SMS code and for phone-number login. Both fields are public and can
 * be set directly or through the two-argument constructor.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 短信验证码：发送（send）与手机号登录（loginm）的参数
 */
public class Sms {
    public String mobile;
    public String sms_code;

    public Sms() {
    }

    public Sms(String mobile, String sms_code) {
        this.mobile = mobile;
        this.sms_code = sms_code;
    }
}
