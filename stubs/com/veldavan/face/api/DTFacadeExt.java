// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package com.veldavan.face.api;

import android.content.Context;

import com.veldavan.face.network.APICallback;

public class DTFacadeExt {

    public static void initNetwork(boolean isIPv6) {
    }

    public static void initNetworkProxy(Context context) {
    }

    /** The missing SDK classes, empty when none is missing. */
    public static String validateSdk() {
        return "";
    }

    public static String checkClass() {
        return "";
    }

    /** The device token; the security component is not here, so none. */
    public static String initApdid(Context context, APICallback<String> callback) {
        return "";
    }

    public static void verifyInit() {
    }
}
