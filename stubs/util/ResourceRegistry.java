// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package util;

import android.graphics.Color;

import java.util.Map;

public class ResourceRegistry {

    public static void register(Map<String, Integer> resources) {
    }

    public static boolean isValidColor(String color) {
        try {
            Color.parseColor(color);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
