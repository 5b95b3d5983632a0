// Stand-in for the ZOLOZ (Alipay face SDK) security component, a native vendor library that is
// not available: no device token, no security version, reports never fire.
package com.alipay.zoloz.toyger;

import android.content.Context;

import java.util.Map;

public class SgomInfoManager {

    public interface IReport {
        void onReport(String eventId, String desc, Throwable tr, String... params);

        void onException(Throwable tr);
    }

    public static void setContext(Context context, IReport report) {
    }

    public static String initEnv() {
        return "";
    }

    public static void release() {
    }

    public static String getTokenResult(Context context) {
        return "";
    }

    public static String getDeepSecVersion() {
        return "";
    }

    public static String getSecChannel() {
        return "";
    }

    public static void setSimpleFlagsDetect(boolean detect) {
    }

    public static void updateSgomInfo(int key, Map<String, Object> info) {
    }
}
