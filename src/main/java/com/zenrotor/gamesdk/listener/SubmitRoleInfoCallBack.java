/*
 * Result of uploading role info. A failure carries only a message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 角色信息上报结果
 */
public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
