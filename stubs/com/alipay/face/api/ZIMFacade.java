package com.alipay.face.api;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Alipay's ZIM face check (served by no registry). No face check can run: verify
 * answers code 1003 (cancelled).
 */
public class ZIMFacade {

    public static final int CODE_CANCELLED = 1003;

    public static void install(Context context) {
    }

    public static void installIPv6(Context context) {
    }

    public static String getMetaInfos(Context context) {
        return "";
    }

    public void verify(String token, boolean useMsgBox, Map<String, String> params, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_CANCELLED;
        response.reason = "not available";
        callback.response(response);
    }
}
