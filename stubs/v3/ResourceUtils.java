// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package v3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;

public class ResourceUtils {

    public static final String LOADING = "loading";

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, null);
    }

    /** The colour given as "#RRGGBB"/"#AARRGGBB", else the resource. */
    public static int getColor(Context context, String color, int defaultResId) {
        if (color != null && color.length() > 0) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // falls back to the resource
            }
        }
        return getColor(context, defaultResId);
    }

    public static float getDimen(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static float getFloat(Context context, int resId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        return value.getFloat();
    }

    public static Configuration getConfiguration(Context context) {
        return context.getResources().getConfiguration();
    }

    public static void mark(String stage) {
    }
}
