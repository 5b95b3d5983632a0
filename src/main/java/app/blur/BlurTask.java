/*
 * Produces a blurred bitmap on a background thread and hands it to a callback on the main thread.
 * A task is built either from a view, snapshotted at construction unless the config has a cached
 * bitmap, or from a ready bitmap. executeAsync queues blurInBackground on a shared pool. That
 * method either returns the cached bitmap, blurs the whole snapshot, or crops and blurs and can
 * clip to a circle or rounded rectangle, and every outcome goes through deliverResult. The crop
 * path rewrites config.width and config.height.
 */
package app.blur;

import app.log.SoraLog;
import utils.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class BlurTask {
    /**
     * One cached pool shared by all tasks: it creates threads as needed and reuses idle ones.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public final BlurCallback callback;
    public final BlurConfig config;
    /**
     * Held weakly so a queued task does not keep the context alive; get() can then return null,
     * and that null is passed on to applyBlur.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Stays null when the view constructor finds a cached bitmap in the config or the capture
     * fails.
     */
    public Bitmap snapshot = null;
    public static RuntimeDirector runtimeDirector;

    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size, returning null for a
     * rejected size or if creating or drawing throws.
     */
    public final Bitmap captureSnapshot(View view) {
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("29511809", 0)) {
            return (Bitmap) runtimeDirector2.invocationDispatch("29511809", 0, this, view);
        }
        if (BitmapUtil.hasInvalidSize(new int[]{view.getWidth(), view.getHeight()})) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the result, null included, to the main looper so the callback always runs on the main
     * thread; without a callback nothing is posted.
     */
    public final void deliverResult(Bitmap result) {
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("29511809", 3)) {
            runtimeDirector2.invocationDispatch("29511809", 3, this, result);
        } else if (this.callback == null) {
        } else {
            final Bitmap bitmap = result;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public static RuntimeDirector runtimeDirector;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector3 = runtimeDirector;
                    if (runtimeDirector3 != null && runtimeDirector3.isRedirect("196b3e57", 0)) {
                        runtimeDirector3.invocationDispatch("196b3e57", 0, this, EmptyArgs.EMPTY);
                    } else if (BlurTask.this.callback == null) {
                    } else {
                        BlurTask.this.callback.onBlurred(bitmap);
                    }
                }
            });
        }
    }

    /**
     * The snapshot is taken right here, so it shows the view as it was at construction, not when
     * the task later runs.
     */
    public BlurTask(View view, BlurConfig config, BlurCallback callback) {
        this.config = config;
        this.callback = callback;
        this.contextRef = new WeakReference<>(view.getContext());
        if (config.cachedBitmap == null) {
            this.snapshot = captureSnapshot(view);
        }
    }

    /**
     * Uses the given bitmap as the snapshot; the crop path recycles it after delivering its
     * result.
     */
    public BlurTask(Context context, Bitmap snapshot, BlurConfig config, BlurCallback callback) {
        this.config = config;
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
        this.snapshot = snapshot;
    }

    /**
     * Returns at once; the blur and the callback happen later on other threads.
     */
    public void executeAsync() {
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("29511809", 1)) {
            runtimeDirector2.invocationDispatch("29511809", 1, this, EmptyArgs.EMPTY);
        } else {
            EXECUTOR.execute(new Runnable() {
                public static RuntimeDirector runtimeDirector;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector3 = runtimeDirector;
                    if (runtimeDirector3 != null && runtimeDirector3.isRedirect("196b3e56", 0)) {
                        runtimeDirector3.invocationDispatch("196b3e56", 0, this, EmptyArgs.EMPTY);
                    } else {
                        BlurTask.this.blurInBackground();
                    }
                }
            });
        }
    }

    public void blurInBackground() {
        RuntimeDirector runtimeDirector2 = runtimeDirector;
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("29511809", 2)) {
            runtimeDirector2.invocationDispatch("29511809", 2, this, EmptyArgs.EMPTY);
            return;
        }
        SoraLog.INSTANCE.verbose("BlurTask execute");
        try {
            Context context = this.contextRef.get();
            // Nothing to blur or return, so the callback gets null.
            if (this.config.cachedBitmap == null && (this.snapshot == null || this.snapshot.isRecycled())) {
                deliverResult(null);
            } else if (this.config.cropOrigin == null || this.config.cropSize == null) {
                Bitmap blurredBitmap = null;
                if (this.config.cachedBitmap != null) {
                    blurredBitmap = this.config.cachedBitmap;
                } else {
                    SoraLog.INSTANCE.verbose("BlurTask bitmapCache == null, need blur");
                    blurredBitmap = BitmapBlur.applyBlur(context, this.snapshot, this.config);
                }
                deliverResult(blurredBitmap);
            } else {
                SoraLog.INSTANCE.verbose("BlurTask need crop");
                Bitmap blurredBitmap = null;
                if (this.config.cachedBitmap == null) {
                    SoraLog.INSTANCE.verbose("BlurTask bitmapCache == null, need blur");
                    // Bitmap.createBitmap throws when the crop rectangle reaches outside the
                    // source; the catch below turns that into a null result.
                    Bitmap cropped = Bitmap.createBitmap(this.snapshot, this.config.cropOrigin.x, this.config.cropOrigin.y, this.config.cropSize.getWidth(), this.config.cropSize.getHeight());
                    // applyBlur scales back to config.width and config.height, so these are set to
                    // the crop size; the config keeps these values afterwards.
                    this.config.width = this.config.cropSize.getWidth();
                    this.config.height = this.config.cropSize.getHeight();
                    blurredBitmap = BitmapBlur.applyBlur(context, cropped, this.config);
                } else {
                    SoraLog.INSTANCE.verbose("BlurTask has bitmapCache， crop cache, bmp width = " + this.config.cachedBitmap.getWidth() + ", bmp height = " + this.config.cachedBitmap.getHeight() + ", point = " + this.config.cropOrigin.x + "x" + this.config.cropOrigin.y);
                    // Since cachedBitmap is set, applyBlur skips its blur step here and only
                    // tints, downsamples and rescales the cropped region.
                    Bitmap cropped = Bitmap.createBitmap(this.config.cachedBitmap, this.config.cropOrigin.x, this.config.cropOrigin.y, this.config.cropSize.getWidth(), this.config.cropSize.getHeight());
                    this.config.width = this.config.cropSize.getWidth();
                    this.config.height = this.config.cropSize.getHeight();
                    blurredBitmap = BitmapBlur.applyBlur(context, cropped, this.config);
                }
                if (blurredBitmap == null) {
                    deliverResult(null);
                    return;
                }
                // Draws a centred circle filled from the blurred bitmap through a shader, leaving
                // the rest transparent. For a 300 by 200 result, cx is 150, cy is 100 and the
                // radius is 100.
                if (this.config.circular) {
                    Bitmap circularBitmap = Bitmap.createBitmap(AppUtils.getApplication().getResources().getDisplayMetrics(), blurredBitmap.getWidth(), blurredBitmap.getHeight(), blurredBitmap.getConfig());
                    Canvas canvas = new Canvas(circularBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader(new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    int cx = circularBitmap.getWidth() / 2;
                    int cy = circularBitmap.getHeight() / 2;
                    canvas.drawCircle(cx, cy, Math.min(cy, cx), paint);
                    deliverResult(circularBitmap);
                } else if (this.config.cornerRadii != null && this.config.cornerRadii.length == 8) {
                    Bitmap cornerClipBmp = Bitmap.createBitmap(AppUtils.getApplication().getResources().getDisplayMetrics(), blurredBitmap.getWidth(), blurredBitmap.getHeight(), blurredBitmap.getConfig());
                    SoraLog.INSTANCE.verbose("BlurTask: bmp width = " + blurredBitmap.getWidth() + ", height = " + blurredBitmap.getHeight());
                    Canvas canvas = new Canvas(cornerClipBmp);
                    Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    Path cornerClipPath = new Path();
                    cornerClipPath.addRoundRect(new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), this.config.cornerRadii, Path.Direction.CW);
                    cornerPaint.setShader(new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    canvas.drawPath(cornerClipPath, cornerPaint);
                    deliverResult(cornerClipBmp);
                } else {
                    deliverResult(blurredBitmap);
                }
                // Only this crop path recycles the snapshot, after its result has been posted.
                if (this.snapshot != null && !this.snapshot.isRecycled()) {
                    this.snapshot.recycle();
                }
            }
        } catch (Exception e) {
            // Any exception in the steps above still reaches the callback, as a null result.
            deliverResult(null);
        }
    }
}
