package com.bytedance.ttgame.tob.optional.cloudgame.api.bean;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public class CloudGamePayInfo {
    public String cpOrderId;
    public int amountInCent;
    public String productId;
    public String productName;
    public String sdkParam;
}
