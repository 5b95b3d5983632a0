// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package verify.chain;

import com.veldavan.face.network.APICallback;

import java.util.Map;

public class ChainedRequestHandler {

    private static final ChainedRequestHandler INSTANCE = new ChainedRequestHandler();

    public static ChainedRequestHandler getInstance() {
        return INSTANCE;
    }

    public void handleCollect(Map<String, Object> requests, APICallback callback) {
        if (callback != null) {
            callback.onError("Z1011", "face service not available", null);
        }
    }

    public void handleSubmit(Map<String, Object> requests, APICallback callback) {
        if (callback != null) {
            callback.onError("Z1011", "face service not available", null);
        }
    }
}
