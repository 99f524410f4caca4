/*
 * Role details the game reports. NetworkApi sends each non-null field as a form field under these
 * exact names for role upload and preorder. Primitive fields are never null, so they are always
 * sent.
 */
package com.zenrotor.gamesdk.model;

/**
 * 角色信息。event：2 创建角色，3 角色升级，5 支付时附带
 */
public class RoleInfo {
    private String role_id;
    private String role_name;
    private int role_level;
    /**
     * There is no getter for this field, but Gson serialisation still sends it, as 0 when unset.
     */
    private int role_vip;
    private String server_id;
    private String server_name;
    /**
     * Takes the codes listed in the class comment. An event that is never set is sent as 0.
     */
    private int event;
    private String ddm;
    /** 本次初始化成功后到上报时的毫秒数 */
    private long online_time;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setDdm(String ddm) {
        this.ddm = ddm;
    }

    /**
     * Stores into online_time, so the value is sent as the form field online_time, not onlineTime.
     */
    public void setOnlineTime(long online_time) {
        this.online_time = online_time;
    }
}
