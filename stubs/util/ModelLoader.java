// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package util;

import android.content.Context;

import com.veldavan.face.network.APICallback;

import java.io.File;
import java.util.List;

public class ModelLoader {

    public static void preload(Context context, List<String> modelUrls, List<String> qualityModelUrls, boolean force, APICallback<String> callback) {
        if (callback != null) {
            callback.onError("Z1040", "face models are not available", null);
        }
    }

    public static boolean isModelBuiltIn(Context context) {
        return false;
    }

    public static File getModelFile(Context context) {
        return null;
    }
}
