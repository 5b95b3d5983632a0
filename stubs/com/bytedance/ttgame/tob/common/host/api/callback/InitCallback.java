package com.bytedance.ttgame.tob.common.host.api.callback;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public interface InitCallback {
    void onSuccess();
    void onFailed(int code, String msg);
}
