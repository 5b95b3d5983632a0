// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package util;

import android.content.Context;

import java.util.Map;

public class SdkUtils {

    public static void applyParams(Map<String, ?> params, String from) {
    }

    public static String getCustomText(Context context, String key, int resId) {
        return resId > 0 && context != null ? context.getString(resId) : "";
    }

    public static void startMonitor(Context context) {
    }

    public static void stopMonitor() {
    }
}
