package com.bytedance.ttgame.tob.optional.cloudgame.api.bean;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public class CloudGamePayResult {
    public int sdkCode;
    public String sdkMessage;
}
