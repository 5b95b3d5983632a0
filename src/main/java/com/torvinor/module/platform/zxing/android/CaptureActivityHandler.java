/*
 * Drives QR scanning across two threads. This handler runs on the main looper, camera frames are
 * decoded on a separate HandlerThread, and each outcome comes back here as a success or failure
 * message. The running flag decides whether a failure asks for another frame, so scanning stops
 * after a success or quitSynchronously until restartPreviewAndDecode sets it again.
 */
package com.torvinor.module.platform.zxing.android;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvinor.module.platform.zxing.camera.CameraManager;

/**
 * Runs the scan loop on the main thread: starts the preview, asks for a frame, decodes it on a
 * worker thread and either hands the result to CaptureActivity.handleDecode or asks again.
 */
@SuppressWarnings("deprecation")
public final class CaptureActivityHandler extends Handler {
    private static final int MSG_SUCCEEDED = 1;
    private static final int MSG_FAILED = 2;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread = new HandlerThread("zxing-decode");
    private final Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_SUCCEEDED) {
            running = false;
            // Clearing running first keeps a later failure message from requesting another frame
            // after a code was found.
            activity.handleDecode((Result) message.obj);
        } else if (message.what == MSG_FAILED && running) {
            requestFrame();
        }
    }

    /**
     * Resumes scanning, as after a code the validator rejected.
     */
    public void restartPreviewAndDecode() {
        running = true;
        requestFrame();
        activity.drawViewfinder();
    }

    private void requestFrame() {
        cameraManager.requestPreviewFrame(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decode(data);
                    }
                });
            }
        });
    }

    private void decode(byte[] data) {
        Result result = null;
        // With no frame data or no preview size, nothing is decoded and a failure message asks for
        // the next frame.
        Point size = cameraManager.getPreviewSize();
        if (data != null && size != null) {
            try {
                // The whole frame is the luminance area, with no crop or mirroring; for example, a
                // 1280 by 720 preview decodes a 1280 by 720 area from offset 0, 0.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.x, size.y, 0, 0, size.x, size.y, false);
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception e) {
                result = null;
            } finally {
                reader.reset();
            }
        }
        obtainMessage(result != null ? MSG_SUCCEEDED : MSG_FAILED, result).sendToTarget();
    }

    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
        }
        // Drops results already queued here so none reaches the activity after quitting.
        removeMessages(MSG_SUCCEEDED);
        removeMessages(MSG_FAILED);
    }
}
