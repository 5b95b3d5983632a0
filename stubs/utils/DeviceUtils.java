// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package utils;

import android.content.Context;

public class DeviceUtils {

    public static boolean isSuitableDisabled(Context context) {
        return false;
    }
}
