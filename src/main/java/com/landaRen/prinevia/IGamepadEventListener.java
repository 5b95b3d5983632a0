/*
 * A flag query plus callbacks for RF notices, device changes as parallel vid and pid arrays, and
 * one pad's full input state.
 */
package com.landaren.prinevia;

/**
 * Receives gamepad connections and state from GamepadManager.
 */
public interface IGamepadEventListener {

    boolean getEnableRFNotice();

    void onRFInterfereNotice(int type);

    void sendGamepadDeviceChangedEvent(int[] vids, int[] pids, int isConnected);

    void sendGamepadStateChangedEvent(int vid, int pid, int button, int lt, int rt, int lx, int ly, int rx, int ry);
}
