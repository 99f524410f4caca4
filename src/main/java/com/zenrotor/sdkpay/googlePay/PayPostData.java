/*
 * Holds the game server's answer about a posted purchase. onPay reads pay_statu, where 1 leads to
 * consumption, and token, the purchase token to consume.
 */
package com.zenrotor.sdkpay.googlePay;

public class PayPostData {

    private String status;

    private int pay_statu ;

    private int acknowledgementState ;

    private String token;

    public int getAcknowledgementState() {
        return acknowledgementState;
    }

    public int getPay_statu() {
        return pay_statu;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setAcknowledgementState(int acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setPay_statu(int pay_statu) {
        this.pay_statu = pay_statu;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The token is left out of this text, so logging the object never prints the purchase token.
     */
    @Override
    public String toString() {
        return "PayPostData{" +
                "status='" + status + '\'' +
                ", pay_statu=" + pay_statu +
                ", acknowledgementState=" + acknowledgementState +

                '}';
    }
}
