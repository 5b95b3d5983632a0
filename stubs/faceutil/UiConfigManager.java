// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package faceutil;

import com.veldavan.face.config.CustomUIConfig;

public class UiConfigManager {

    public static CustomUIConfig getErrorConfig(int error, String msg) {
        return new CustomUIConfig(error, msg);
    }

    public static void clear() {
    }
}
