package com.landaRen.sdk.webview.common.utils;

import com.landaren.combo.bridge.TransferBridgeFactory;

/**
 * Sends a web view event to the game through the SDK's bridge (ComboForUnity under Unity).
 */
public class UnityUtils {

    public static void sendUnityMessage(String gameObject, String methodName, String param) {
        TransferBridgeFactory.INSTANCE.loadITransferBridge().sendMessage(gameObject, methodName, param == null ? "" : param);
    }
}
