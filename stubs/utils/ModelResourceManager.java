// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package utils;

import android.content.Context;

import com.veldavan.face.network.APICallback;

import java.util.List;

public class ModelResourceManager {

    public static boolean isModelLoaded(Context context) {
        return false;
    }

    public static boolean isModelDownloaded(Context context) {
        return false;
    }

    public static void clearModels(Context context) {
    }

    public static void downloadModels(Context context, List<String> files, boolean force, APICallback<String> callback) {
        callback.onError("Z1040", "face models are not available", null);
    }
}
