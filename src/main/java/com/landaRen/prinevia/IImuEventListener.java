package com.landaren.prinevia;

/**
 * Receives the collected motion sensor state from ImuEventListener.
 */
public interface IImuEventListener {

    void onImuEvent(int type, int desired, float[] values);
}
