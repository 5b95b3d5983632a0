package com.landaren.prinevia;

/**
 * Receives the native client core's log lines at the levels given to ClientCore.setCallbackLog.
 */
public interface ILogEventListener {

    void onClientCoreLog(int level, String msg);
}
