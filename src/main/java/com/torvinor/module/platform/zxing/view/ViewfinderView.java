/*
 * Draws nothing until setCameraManager has been called and that manager reports a framing rect,
 * which needs an open camera. Each onDraw paints four translucent bands around the rect, a white
 * border, and a 4-pixel bar at scanLineTop. It then moves the bar 8 pixels down and, while
 * animating, asks for another redraw of the frame area 16 ms later, about 60 frames a second.
 * stopAnimator ends that loop after the current frame; drawViewfinder requests one redraw.
 */
package com.torvinor.module.platform.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torvinor.module.platform.zxing.bean.ZxingConfig;
import com.torvinor.module.platform.zxing.camera.CameraManager;

/**
 * Darkens the screen outside the camera's framing rect and draws a frame with a moving scan line.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private ZxingConfig config;
    private int scanLineTop;
    private boolean animating = true;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZxingConfig(ZxingConfig config) {
        this.config = config;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void stopAnimator() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // ARGB black with alpha 0x60 (96 of 255), so the camera preview shows through the bands at
        // about 38% darkening.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The side and bottom bands start one pixel past frame.right and frame.bottom, treating
        // those as the frame's last pixels.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
        // Resets the bar on the first draw, when scanLineTop is still 0 above the frame, and after
        // it runs off the bottom. With top 622 and bottom 1297 it is drawn at 622, 630, … 1294,
        // then 1302 sends it back to 622.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom) {
            scanLineTop = frame.top;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(frame.left, scanLineTop, frame.right, scanLineTop + 4, paint);
        scanLineTop += 8;
        if (animating) {
            // Only the frame region is invalidated, since the bands and border outside it do not
            // change between frames.
            postInvalidateDelayed(16, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
