/*
 * Immutable holder for one extra string, set once in the constructor.
 */
package com.zenrotor.gamesdk.model;

/**
 * 激励视频参数：extra 原样交给视频页
 */
public class PangolinSDKVideo {
    private String extra;

    public PangolinSDKVideo(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
