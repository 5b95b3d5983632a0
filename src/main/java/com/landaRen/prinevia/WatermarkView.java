/*
 * A plain View that decodes the given image bytes into a Bitmap on each setWatermark call and
 * draws it unscaled, with its top-left corner at the stored offset.
 */
package com.landaren.prinevia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the watermark image (encoded image bytes) at (x, y) above the game video.
 */
public class WatermarkView extends View {
    private Bitmap mWatermark;
    private int mX;
    private int mY;

    public WatermarkView(Context context) {
        super(context);
    }

    public void setWatermark(int x, int y, byte[] waterMark) {
        mX = x;
        mY = y;
        // Null bytes clear the image, and bytes that fail to decode also leave it null, so nothing
        // is drawn.
        mWatermark = waterMark == null ? null : BitmapFactory.decodeByteArray(waterMark, 0, waterMark.length);
        // Requests a redraw so that onDraw uses the new bitmap and position.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWatermark != null) {
            canvas.drawBitmap(mWatermark, mX, mY, null);
        }
    }
}
