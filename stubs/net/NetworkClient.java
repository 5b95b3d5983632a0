// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package net;

import com.veldavan.face.network.APICallback;

import java.util.Map;

public class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public void sendRequest(Map<String, Object> params, APICallback callback) {
        if (callback != null) {
            callback.onError("Z1011", "face service not available", null);
        }
    }
}
