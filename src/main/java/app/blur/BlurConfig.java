/*
 * Mutable settings for one blur: radius, downsampling, tint color, output size, optional crop,
 * circle or rounded-corner clipping, and a cached bitmap that skips blurring.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Size;

public class BlurConfig {
    public static final int DEFAULT_SAMPLING = 1;
    public static final int MAX_RADIUS = 25;
    public Bitmap cachedBitmap;
    public boolean circular;
    public Point cropOrigin;
    public Size cropSize;
    public float[] cornerRadii;
    public int radius = 25;
    public int sampling = DEFAULT_SAMPLING;
    public int color = 0;
    public int width;
    public int height;
}
