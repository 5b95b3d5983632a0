// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package util;

public class SdkConfigHelper {

    public static Object getDefaultConfig() {
        return null;
    }
}
