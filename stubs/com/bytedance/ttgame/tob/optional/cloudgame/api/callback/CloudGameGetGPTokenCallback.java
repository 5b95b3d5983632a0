package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public interface CloudGameGetGPTokenCallback {
    void onSuccess(String gpToken, java.util.Map<String, Object> extra);
    void onFailed(int code, String msg);
}
