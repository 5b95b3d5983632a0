package com.landaren.prinevia;

/**
 * Receives the touches of a TouchableSurfaceView as parallel arrays.
 */
public interface ITouchableSurfaceView {

    void onTouchEventList(int eventCount, int[] pointerIds, int[] xPoses, float[] xPressures, boolean[] isMoves);
}
