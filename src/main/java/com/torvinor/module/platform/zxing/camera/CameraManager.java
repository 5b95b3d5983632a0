/*
 * Wraps one android.hardware.Camera behind synchronized methods, so the camera, the previewing
 * flag and the cached framing rect change only under this object's lock. The calls go in order:
 * openDriver, startPreview, then one requestPreviewFrame for each frame wanted, while stopPreview
 * and closeDriver undo them. Each call does nothing when the camera is null or already in the
 * asked state. The framing rect is computed once from the display metrics and kept until
 * closeDriver.
 */
package com.torvinor.module.platform.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.torvinor.module.platform.zxing.bean.ZxingConfig;

import java.io.IOException;

/**
 * Opens the back camera, shows its preview and hands single preview frames to the decoder. The
 * framing rect is the square the viewfinder draws and the decoder reads.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private final Context context;
    private final ZxingConfig config;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;

    public CameraManager(Context context, ZxingConfig config) {
        this.context = context;
        this.config = config;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() opens the first back-facing camera and returns null on a device
            // without one, hence the check.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
        }
        // A second openDriver reuses the open camera and only rebinds it to the new surface.
        theCamera.setPreviewDisplay(holder);
        // Rotates only the on-screen preview for portrait; preview frame bytes keep the sensor's
        // orientation.
        theCamera.setDisplayOrientation(90);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Dropping the cached rect makes getFramingRect compute it afresh after the camera is
            // opened again.
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame; it arrives in callback on the camera's thread.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // One-shot: the callback fires for a single frame, so the decoder must ask again for
            // each further frame.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized Point getPreviewSize() {
        if (camera == null) {
            // Null before openDriver or after closeDriver; callers must check for it.
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /**
     * A centred square of 5/8 of the screen width (the whole screen with full-screen scan).
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                // No rect exists without an open camera, so the viewfinder draws nothing until
                // then.
                return null;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (config != null && config.isFullScreenScan()) {
                framingRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
            } else {
                // Multiplying before dividing rounds only once. On a 1080x1920 screen: side =
                // 1080*5/8 = 675, left = (1080-675)/2 = 202, top = (1920-675)/2 = 622, giving
                // Rect(202, 622, 877, 1297).
                int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
                int left = (dm.widthPixels - side) / 2;
                int top = (dm.heightPixels - side) / 2;
                framingRect = new Rect(left, top, left + side, top + side);
            }
        }
        return framingRect;
    }
}
