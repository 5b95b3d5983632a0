// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package com.veldavan.face.api;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class DTFacadeFaceExt {

    public static String getFaceGuardVersion() {
        return "";
    }

    public static void init() {
    }

    public static void initOthers(Context context, boolean isIPv6) {
    }

    public static void initWorkState() {
    }

    public static void initCallBack(DTFacade facade, Map<String, String> extInfo, Intent intent) {
    }

    public static void updateResult(DTResponse response) {
    }

    public static void release() {
    }
}
