// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package baseverify;

import android.content.Context;

import com.veldavan.face.network.APICallback;

import java.util.HashMap;
import java.util.Map;

public class FlowLauncher {

    /** The init request: its callback goes in the map under "callback". */
    public static Map<String, Object> buildNetInitParams(String zimId, String metaInfo, final NetInitCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("zimId", zimId);
        params.put("metaInfo", metaInfo);
        params.put("callback", new APICallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data, null, null);
            }

            @Override
            public void onError(String errorCode, String msg, String desc) {
                callback.onError(errorCode, msg);
            }
        });
        return params;
    }

    public static boolean startFaceFlow(Context context, Map<String, Object> params) {
        return false;
    }

    public static boolean startDocFlow(Context context, Map<String, Object> params) {
        return false;
    }

    public static boolean startNfcFlow(Context context, Map<String, Object> params) {
        return false;
    }
}
