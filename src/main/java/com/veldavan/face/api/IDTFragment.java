/*
 * Declares what the face-scan flow calls on its screen, on top of IDTUICallBack's message box. It
 * covers setters for the close and elder-audio listeners, queries on back press, activity and
 * message box state, and the two containers the camera and photinus views are placed in. It also
 * covers step notices for camera preview, photinus colour, face tips, timer, retries, verify start
 * and end, and UI load.
 */
package com.veldavan.face.api;

import android.widget.FrameLayout;

/**
 * The face-scan screen as the verify flow drives it: camera and photinus containers, progress,
 * tips and the in-page message box.
 */
public interface IDTFragment extends IDTUICallBack {

    void setDTCallBack(IDTCallBack callBack);

    void setCloseCallBack(ICloseCallBack closeCallBack);

    boolean onBackPressed();

    boolean isActive();

    boolean hasShowMessageBox();

    void hideMessageBox();

    FrameLayout getCameraContainer();

    FrameLayout getPhotinusContainer();

    void onCameraSizeChanged(double width, double height);

    void onCameraPreviewBegin();

    void onCameraPreviewEnd();

    void onRetry(int index);

    void onPhotinusBegin();

    void onPhotinusColorUpdate(int colorValue);

    void onPhotinusEnd();

    void onPhotinusInterrupt();

    void onFaceTipsUpdateFace(String tips, String command);

    void onTimeChanged(int time, int retryCount);

    void onVerifyBegin();

    void onVerifyEnd();

    void onUILoadSuccess();

    interface IDTCallBack {
        void onElderAudioSwitch(boolean isAudioOpen);
    }

    interface ICloseCallBack {
        void onClose();

        void onBack();
    }
}
