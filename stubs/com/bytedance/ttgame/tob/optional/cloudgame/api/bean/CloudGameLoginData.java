package com.bytedance.ttgame.tob.optional.cloudgame.api.bean;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public class CloudGameLoginData {
    private String userId;
    public boolean isNewUser;
    public int ageType;
    public boolean isVerified;
    public boolean needAntiAddiction;
    public String getUserId() { return userId; }
}
