/*
 * Callback interface through which a client core reports connection lifecycle, game messages and
 * statistics, render and input-method status, haptic and RF-interference notices, and gamepad
 * device and state changes, and asks whether IMU sensing is enabled.
 */
package com.landaren.prinevia;

public interface IClientCoreEvent {

    /**
     * Haptic event codes; as interface fields they are implicitly public static final, and 10 is
     * kept apart from 1 and 2.
     */
    int kHaptic_PlayHeFile = 1;
    int kHaptic_StopAllHe = 2;
    int kHaptic_PlayButtonPress = 10;

    void onReceivedFirstFrame();

    void onPingResult(int ping, String local_ip);

    void onRenderPipelineCreated();

    boolean isImuSensorEnabled(boolean force);

    void onStatisticInfo(String statString);

    void onClipboardStatusChanged(String isClipboardOn);

    void onImeStatusChanged(String isImeOn);

    void onConnectSucc(int delay_ms, String err_msg);

    void onConnectFailed(int err_code, String err_msg);

    void onDisconnected(int code, String message);

    void onConnectionActive(String msg);

    void onGameStop(int code, String message);

    void onGameInfo(int code, String message);

    void onGameData(String msg, byte[] data, int length);

    void onRFInterfereNotice(int type);

    void onHapticRichTapEvent(int status, int id, String token);

    boolean onGamepadDeviceChanged(int[] vendorIds, int[] productIds, int length);

    boolean onGamepadStateChanged(int vendorId, int productId, int buttons,
                                  int leftTrigger, int rightTrigger,
                                  int leftThumbX, int leftThumbY,
                                  int rightThumbX, int rightThumbY);
}
