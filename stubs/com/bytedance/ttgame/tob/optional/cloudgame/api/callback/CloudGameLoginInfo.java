package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public class CloudGameLoginInfo {
    public final String openId;
    public final String gameCode;
    public CloudGameLoginInfo(String openId, String gameCode) { this.openId = openId; this.gameCode = gameCode; }
}
