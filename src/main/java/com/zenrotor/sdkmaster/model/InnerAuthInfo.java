/*
 * Gson-filled real-name record. The JSON key real_name maps onto realName, while id_card and
 * birthday keep their JSON names as field names.
 */
package com.zenrotor.sdkmaster.model;

import com.google.gson.annotations.SerializedName;

/**
 * 实名信息：status 为 2 表示已实名
 */
public class InnerAuthInfo {
    /**
     * The class comment gives 2 as verified. A missing value stays 0.
     */
    private int status;
    @SerializedName("real_name")
    private String realName;
    private String id_card;
    private String birthday;

    public int getStatus() {
        return status;
    }

    public String getRealName() {
        return realName;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBirthday() {
        return birthday;
    }
}
