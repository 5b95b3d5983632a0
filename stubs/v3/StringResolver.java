// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package v3;

import android.content.Context;

import java.util.Locale;

public class StringResolver {

    public static String getCustomString(Context context, int resId, String key) {
        return resId > 0 ? context.getString(resId) : "";
    }

    public static String getWishString(Context context, int resId, String key) {
        return resId > 0 ? context.getString(resId) : "";
    }

    public static String getString(Context context, String key, int resId) {
        return resId > 0 ? context.getString(resId) : "";
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static void loadCustomStrings(Context context) {
    }
}
