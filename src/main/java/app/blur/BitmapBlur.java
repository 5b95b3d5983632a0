/*
 * Blurs bitmaps for display: applyBlur can tint and shrink the source, blurs it, then scales it
 * back up to the configured size. The blur itself uses the RenderScript intrinsic for radii up to
 * BlurConfig.MAX_RADIUS. It uses blurWithStack, a pure-Java stack blur, for larger radii or when
 * RenderScript throws. blurView feeds a view's drawing cache into applyBlur. As applyBlur calls
 * them, both blur paths write into the bitmap they are handed rather than allocating a result.
 */
package app.blur;

import app.log.SoraLog;
import app.util.DeviceInfo2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Array;

public class BitmapBlur {
    /**
     * Shared by every public method here: when it is set and reports a redirect for that method's
     * key and index, the method passes its arguments to it and returns its result instead of
     * running its own body.
     */
    public static RuntimeDirector runtimeDirector;

    /**
     * Works on the bitmap in up to three stages: tint and downsample (only when config.color is
     * non-zero), blur (only when config.cachedBitmap is null), then upscale (only when sampling is
     * not 1). It returns null when the scaled size is rejected.
     */
    public static Bitmap applyBlur(Context ctx, Bitmap bitmap, BlurConfig config) {
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-3e37bf9c", 1)) {
            return (Bitmap) runtimeDirector2.invocationDispatch("-3e37bf9c", 1, null, ctx, bitmap, config);
        }
        // Integer division, so for example width 1080, height 1920 and sampling 4 give a 270 by
        // 480 working bitmap.
        int scaledWidth = config.width / config.sampling;
        int scaledHeight = config.height / config.sampling;
        if (BitmapUtil.hasInvalidSize(new int[]{scaledWidth, scaledHeight})) {
            return null;
        }
        // The source is drawn into a new bitmap of the scaled size, and the DARKEN filter keeps
        // the darker of each pixel and the tint color. This is the only place the downsampling
        // happens.
        if (config.color != 0) {
            if (config.cachedBitmap == null) {
                // Passing display metrics gives the new bitmap the display's density; the else
                // branch below creates it without them.
                Bitmap newBitmap = Bitmap.createBitmap(ctx.getResources().getDisplayMetrics(), scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                // Shrinks everything drawn by 1/sampling, so with sampling 4 the full-size source
                // lands exactly inside the 270 by 480 target.
                canvas.scale(1.0f / config.sampling, 1.0f / config.sampling);
                Paint paint = new Paint();
                // The downscaled draw is smoothed.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
                paint.setColorFilter(new PorterDuffColorFilter(config.color, PorterDuff.Mode.DARKEN));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                // From here on the caller's bitmap is left untouched; later steps modify and
                // recycle only this copy.
                bitmap = newBitmap;
            } else {
                Bitmap newBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                canvas.scale(1.0f / config.sampling, 1.0f / config.sampling);
                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
                paint.setColorFilter(new PorterDuffColorFilter(config.color, PorterDuff.Mode.DARKEN));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                bitmap = newBitmap;
            }
        }
        if (config.cachedBitmap == null) {
            // Changes config.radius itself, so any later call with the same config also uses 25.
            if (config.radius > BlurConfig.MAX_RADIUS && DeviceInfo2.instance.isLowRamDevice(ctx)) {
                SoraLog.INSTANCE.verbose("is low ram device, blur radius set 25");
                config.radius = BlurConfig.MAX_RADIUS;
            }
            // The RenderScript blur intrinsic only accepts radii up to 25, so larger radii go
            // straight to the stack blur, which blurs the bitmap in place.
            if (config.radius > BlurConfig.MAX_RADIUS) {
                try {
                    SoraLog.INSTANCE.verbose("Blur call stack: radius > 25");
                    bitmap = blurWithStack(bitmap, config.radius, true);
                } catch (Exception e) {
                }
            } else {
                // If the RenderScript path throws, the same bitmap is blurred with the stack blur
                // instead; a failure there too leaves the bitmap unblurred.
                try {
                    SoraLog.INSTANCE.verbose("Blur call rs");
                    bitmap = blurWithRenderScript(ctx, bitmap, config.radius);
                } catch (Exception e3) {
                    try {
                        SoraLog.INSTANCE.verbose("Blur call stack, e = " + e3.getMessage());
                        bitmap = blurWithStack(bitmap, config.radius, true);
                    } catch (Exception e4) {
                    }
                }
            }
        }
        // Without sampling the working bitmap already has the target size and is returned as is.
        if (config.sampling == 1) {
            return bitmap;
        }
        // Scales the small blurred bitmap back to the configured size, with filtering, and frees
        // the small one. In the example above, 270 by 480 goes back to 1080 by 1920.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, config.width, config.height, true);
        bitmap.recycle();
        return scaledBitmap;
    }

    /**
     * Blurs whatever the view's drawing cache holds, using the view's context for applyBlur.
     */
    public static Bitmap blurView(View view, BlurConfig config) {
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-3e37bf9c", 0)) {
            return (Bitmap) runtimeDirector2.invocationDispatch("-3e37bf9c", 0, null, view, config);
        }
        view.setDrawingCacheEnabled(true);
        // Dropping the old cache makes the next getDrawingCache call render the view again, so the
        // blur reflects its current contents.
        view.destroyDrawingCache();
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        Bitmap viewCache = view.getDrawingCache();
        Bitmap bitmap = applyBlur(view.getContext(), viewCache, config);
        // The drawing cache is recycled once the blur has been computed from it, unless it is the
        // returned bitmap itself.
        if (bitmap != viewCache) {
            viewCache.recycle();
        }
        return bitmap;
    }

    /**
     * Blurs with the ScriptIntrinsicBlur and copies the result back into the given bitmap, which
     * is also what it returns. Every RenderScript object it creates is released both on success
     * and before a failure is rethrown.
     */
    public static Bitmap blurWithRenderScript(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-3e37bf9c", 2)) {
            return (Bitmap) runtimeDirector2.invocationDispatch("-3e37bf9c", 2, null, context, bitmap, Integer.valueOf(radius));
        }
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blurInstance = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            // The input allocation is backed by the bitmap's pixels, and the output gets the same
            // type so it matches it pixel for pixel.
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 is four unsigned bytes per pixel, the layout of an ARGB_8888 bitmap.
            blurInstance = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurInstance.setInput(input);
            blurInstance.setRadius(radius);
            blurInstance.forEach(output);
            // Writes the blurred pixels back into the caller's bitmap.
            output.copyTo(bitmap);
        } catch (Throwable th) {
            // release whatever was created before the failure
            if (rs != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RenderScript.releaseAllContexts();
                } else {
                    rs.destroy();
                }
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blurInstance != null) {
                blurInstance.destroy();
            }
            throw th;
        }
        if (rs != null) {
            // From Android M on, releaseAllContexts tears down every RenderScript context the
            // process has created, not only rs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RenderScript.releaseAllContexts();
            } else {
                rs.destroy();
            }
        }
        if (input != null) {
            input.destroy();
        }
        if (output != null) {
            output.destroy();
        }
        if (blurInstance != null) {
            blurInstance.destroy();
        }
        return bitmap;
    }

    /**
     * Approximates a Gaussian blur with a triangle-weighted average, done as one horizontal pass
     * then one vertical pass. Each pass slides a window of 2*radius+1 pixels and keeps running
     * sums, so the cost per pixel does not grow with the radius. Alpha is kept unchanged. It
     * returns null when radius is below 1.
     */
    public static Bitmap blurWithStack(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-3e37bf9c", 3)) {
            return (Bitmap) runtimeDirector2.invocationDispatch("-3e37bf9c", 3, null, sentBitmap, Integer.valueOf(radius), Boolean.valueOf(canReuseInBitmap));
        }
        // With canReuseInBitmap the caller's bitmap is overwritten; otherwise a mutable copy is
        // blurred and returned.
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window width; a window position is weighted radius+1 at its centre down to 1
        // at its ends.
        int div = (radius * 2) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // divsum is radius+1, so divsum2 is the total weight of a window. dv maps a weighted sum
        // to its average. With radius 1 the weights are 1,2,1, divsum2 is 4, and channel values
        // 10, 20 and 30 sum to 80, which dv maps to 20. The largest sum, 255*divsum2, stays below
        // dv.length.
        int divsum = (div + 1) >> 1;
        int divsum2 = divsum * divsum;
        int[] dv = new int[divsum2 * 256];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / divsum2;
        }
        // A ring buffer holding the red, green and blue values of the pixels currently in the
        // window.
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
        int yi = 0;
        int yw = 0;
        int r1 = radius + 1;
        // Horizontal pass: each row's averaged channels go into r, g and b, so the vertical pass
        // reads these and not the partly rewritten pix.
        for (int y = 0; y < h; y++) {
            int gsum = 0;
            int bsum = 0;
            int gout = 0;
            int gin = 0;
            int rsum = 0;
            int rout = 0;
            int bout = 0;
            int rin = 0;
            int bin = 0;
            // Fills the window around x = 0, and positions left of the row repeat its first pixel.
            // rout sums the left half including the centre, and rin sums the right half.
            for (int i2 = -radius; i2 <= radius; i2++) {
                int p = pix[yi + Math.min(wm, Math.max(i2, 0))];
                int[] sir = stack[i2 + radius];
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 65280) >> 8;
                sir[2] = p & 255;
                int rbs = r1 - Math.abs(i2);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i2 > 0) {
                    rin += sir[0];
                    gin += sir[1];
                    bin += sir[2];
                } else {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }
            }
            // stackpointer indexes the ring slot of the current centre pixel.
            int stackpointer = radius;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Moving one step right lowers the weight of the left half and centre by one and
                // raises the right half by one. So the new sum is the old sum minus rout, plus
                // rin, plus the entering pixel at weight 1.
                int sir2 = rsum - rout;
                int gsum2 = gsum - gout;
                int rsum2 = bsum - bout;
                int stackstart = stackpointer - radius;
                // The slot of the oldest pixel leaves the window; it is subtracted from rout and
                // then reused for the entering pixel.
                int[] sir3 = stack[(stackstart + div) % div];
                int rout2 = rout - sir3[0];
                int gout2 = gout - sir3[1];
                int bout2 = bout - sir3[2];
                // The entering column for each x, clamped to the last column, is the same in every
                // row, so it is computed once in row 0.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p2 = pix[yw + vmin[x]];
                sir3[0] = (p2 & 16711680) >> 16;
                sir3[1] = (p2 & 65280) >> 8;
                sir3[2] = p2 & 255;
                int rin2 = sir3[0] + rin;
                int gin2 = sir3[1] + gin;
                int bin2 = sir3[2] + bin;
                rsum = sir2 + rin2;
                gsum = gsum2 + gin2;
                bsum = rsum2 + bin2;
                // The new centre moves from the right-half sum to the left-half sum.
                stackpointer = (stackpointer + 1) % div;
                int[] sir4 = stack[stackpointer % div];
                rout = rout2 + sir4[0];
                gout = gout2 + sir4[1];
                bout = bout2 + sir4[2];
                rin = rin2 - sir4[0];
                gin = gin2 - sir4[1];
                bin = bin2 - sir4[2];
                yi++;
            }
            yw += w;
        }
        // Vertical pass over the horizontal results, column by column, with the same running-sum
        // scheme as above.
        for (int x2 = 0; x2 < w; x2++) {
            int gsum = 0;
            int bsum2 = 0;
            int rout3 = 0;
            int bout3 = 0;
            int rin3 = 0;
            int bin3 = 0;
            int rsum3 = 0;
            int gout3 = 0;
            int gin3 = 0;
            // yp starts radius rows above the top and is clamped to row 0, so rows above the image
            // repeat the first row.
            int yp = (-radius) * w;
            for (int i3 = -radius; i3 <= radius; i3++) {
                int yi2 = Math.max(0, yp) + x2;
                int[] sir5 = stack[i3 + radius];
                sir5[0] = r[yi2];
                sir5[1] = g[yi2];
                sir5[2] = b[yi2];
                int rbs2 = r1 - Math.abs(i3);
                rsum3 += r[yi2] * rbs2;
                gsum += g[yi2] * rbs2;
                bsum2 += b[yi2] * rbs2;
                if (i3 > 0) {
                    rin3 += sir5[0];
                    gin3 += sir5[1];
                    bin3 += sir5[2];
                } else {
                    rout3 += sir5[0];
                    gout3 += sir5[1];
                    bout3 += sir5[2];
                }
                // yp stops advancing at the last row, so window rows past the bottom repeat it.
                if (i3 < hm) {
                    yp += w;
                }
            }
            // bsum3 serves as the ring-buffer centre index in this pass.
            int bsum3 = radius;
            int yi3 = x2;
            for (int y2 = 0; y2 < h; y2++) {
                // Keeps the pixel's original alpha byte and replaces only red, green and blue with
                // the averages.
                pix[yi3] = (pix[yi3] & (-16777216)) | (dv[rsum3] << 16) | (dv[gsum] << 8) | dv[bsum2];
                int rsum4 = rsum3 - rout3;
                int gsum2 = gsum - gout3;
                int bsum4 = bsum2 - bout3;
                int stackstart2 = bsum3 - radius;
                int[] sir6 = stack[(stackstart2 + div) % div];
                int rout4 = rout3 - sir6[0];
                int gout4 = gout3 - sir6[1];
                int bout4 = bout3 - sir6[2];
                // Row offsets of the entering pixel, clamped to the last row, computed on column 0
                // and reused for the other columns.
                if (x2 == 0) {
                    vmin[y2] = Math.min(y2 + r1, hm) * w;
                }
                int p3 = x2 + vmin[y2];
                sir6[0] = r[p3];
                sir6[1] = g[p3];
                sir6[2] = b[p3];
                int rin4 = rin3 + sir6[0];
                int gin4 = gin3 + sir6[1];
                int bin4 = bin3 + sir6[2];
                rsum3 = rsum4 + rin4;
                gsum = gsum2 + gin4;
                bsum2 = bsum4 + bin4;
                bsum3 = (bsum3 + 1) % div;
                int[] sir7 = stack[bsum3];
                rout3 = rout4 + sir7[0];
                gout3 = gout4 + sir7[1];
                bout3 = bout4 + sir7[2];
                rin3 = rin4 - sir7[0];
                gin3 = gin4 - sir7[1];
                bin3 = bin4 - sir7[2];
                yi3 += w;
            }
        }
        // Writes the blurred pixels back into the bitmap being returned.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
