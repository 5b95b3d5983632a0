// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package util;

import android.content.Context;

public class SharedPrefsHelper {

    public static void init(Context context) {
    }

    public static String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
