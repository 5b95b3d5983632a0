/*
 * Checks whether the device can run the face check. First the Android version must be at least
 * Lollipop (API 21), then some camera must face the front.
 */
package com.veldavan.face.utils;

import android.hardware.Camera;
import android.os.Build;

/**
 * 环境检测: the OS version and a front camera.
 */
public class EnvCheck {

    public enum EnvErrorType {
        ENV_SUCCESS,
        ENV_ERROR_LOW_OS,
        ENV_ERROR_NO_FRONT_CAMERA
    }

    public static EnvErrorType checkEnvironment() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return EnvErrorType.ENV_ERROR_LOW_OS;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns on the first front camera found; with no cameras the loop never runs and the
        // front-camera error is returned.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return EnvErrorType.ENV_SUCCESS;
            }
        }
        return EnvErrorType.ENV_ERROR_NO_FRONT_CAMERA;
    }
}
