package com.bytedance.ttgame.tob.common.host.api;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public final class GBCommonSDK {
    public static void onCreate(android.content.Context context) { }
    public static void setGameActivity(android.app.Activity activity) { }
    public static void init(android.app.Activity activity, com.bytedance.ttgame.tob.common.host.api.callback.InitCallback callback,
                            com.bytedance.ttgame.tob.common.host.api.config.InitConfig config) {
        callback.onFailed(-1, "douyin cloud sdk not available");
    }
    public static boolean isRunningCloud() { return false; }
    public static <T> T getService(Class<T> service) { return null; }
}
